/*
 * Same widget behaviour as MainProvider, registered as a second provider class.
 */
package net.mivivio.app.svrmon;

public class MainProvider2 extends MainProvider {
}
