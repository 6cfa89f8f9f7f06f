package net.mivivio.app.svrmon;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int action_btn=0x7f020000;
        public static final int action_btn_down=0x7f020001;
        public static final int btn_state_selector=0x7f020002;
        public static final int check_off=0x7f020003;
        public static final int check_on=0x7f020004;
        public static final int ic_menu_add=0x7f020005;
        public static final int ic_menu_delete=0x7f020006;
        public static final int ic_menu_dns=0x7f020007;
        public static final int ic_menu_edit=0x7f020008;
        public static final int ic_menu_mylocation=0x7f020009;
        public static final int ic_menu_ping=0x7f02000a;
        public static final int ic_menu_preferences=0x7f02000b;
        public static final int ic_menu_refresh=0x7f02000c;
        public static final int ic_menu_save=0x7f02000d;
        public static final int ic_menu_trace=0x7f02000e;
        public static final int icon=0x7f02000f;
        public static final int lamp_gray=0x7f020010;
        public static final int lamp_red=0x7f020011;
        public static final int lamp_yellow=0x7f020012;
        public static final int link=0x7f020013;
        public static final int round_frame=0x7f020014;
        public static final int terminal=0x7f020015;
        public static final int web=0x7f020016;
    }
    public static final class id {
        public static final int btn_ab_1=0x7f070000;
        public static final int btn_ab_2=0x7f070002;
        public static final int delete=0x7f070045;
        public static final int edit=0x7f070041;
        public static final int host1=0x7f07001e;
        public static final int host10=0x7f070039;
        public static final int host2=0x7f070021;
        public static final int host3=0x7f070024;
        public static final int host4=0x7f070027;
        public static final int host5=0x7f07002a;
        public static final int host6=0x7f07002d;
        public static final int host7=0x7f070030;
        public static final int host8=0x7f070033;
        public static final int host9=0x7f070036;
        public static final int hostAddr=0x7f070018;
        public static final int hostEditorAddr=0x7f070005;
        public static final int hostEditorPort=0x7f070008;
        public static final int hostEditorProto=0x7f070007;
        public static final int hostEditorTimeout=0x7f070006;
        public static final int hostEditorTitle=0x7f070004;
        public static final int hostName=0x7f070017;
        public static final int hostProto=0x7f07001a;
        public static final int hostState=0x7f070019;
        public static final int hostsList=0x7f07000a;
        public static final int img1=0x7f07001f;
        public static final int img10=0x7f07003a;
        public static final int img2=0x7f070022;
        public static final int img3=0x7f070025;
        public static final int img4=0x7f070028;
        public static final int img5=0x7f07002b;
        public static final int img6=0x7f07002e;
        public static final int img7=0x7f070031;
        public static final int img8=0x7f070034;
        public static final int img9=0x7f070037;
        public static final int include1=0x7f070009;
        public static final int lbl_ab_title=0x7f070001;
        public static final int lookup=0x7f070044;
        public static final int lookupHost=0x7f07000c;
        public static final int lookupIP=0x7f07001c;
        public static final int lookupImage=0x7f07001b;
        public static final int lookupResult=0x7f07000d;
        public static final int lt=0x7f07001d;
        public static final int ping=0x7f070042;
        public static final int ping1=0x7f070020;
        public static final int ping10=0x7f07003b;
        public static final int ping2=0x7f070023;
        public static final int ping3=0x7f070026;
        public static final int ping4=0x7f070029;
        public static final int ping5=0x7f07002c;
        public static final int ping6=0x7f07002f;
        public static final int ping7=0x7f070032;
        public static final int ping8=0x7f070035;
        public static final int ping9=0x7f070038;
        public static final int pingCount=0x7f070012;
        public static final int pingHost=0x7f07000e;
        public static final int pingParams=0x7f07000f;
        public static final int pingResult=0x7f070013;
        public static final int pingSize=0x7f070011;
        public static final int pingState=0x7f07000b;
        public static final int pingTtl=0x7f070010;
        public static final int pref=0x7f070046;
        public static final int relativeLayout1=0x7f07003c;
        public static final int trace=0x7f070043;
        public static final int traceHost=0x7f070015;
        public static final int traceItemHost=0x7f07003e;
        public static final int traceItemIP=0x7f070040;
        public static final int traceItemNum=0x7f07003d;
        public static final int traceItemTime=0x7f07003f;
        public static final int traceProgress=0x7f070014;
        public static final int traceResult=0x7f070016;
        public static final int wgHostsList=0x7f070003;
    }
    public static final class layout {
        public static final int actionbar=0x7f030000;
        public static final int actionbar_double=0x7f030001;
        public static final int activity_configuration=0x7f030002;
        public static final int activity_host_editor=0x7f030003;
        public static final int activity_main=0x7f030004;
        public static final int activity_nslookup=0x7f030005;
        public static final int activity_ping_host=0x7f030006;
        public static final int activity_trace_host=0x7f030007;
        public static final int item_conf_host=0x7f030008;
        public static final int item_host=0x7f030009;
        public static final int item_host_proto=0x7f03000a;
        public static final int item_lookup=0x7f03000b;
        public static final int main=0x7f03000c;
        public static final int trace_item=0x7f03000d;
    }
    public static final class menu {
        public static final int hosts_context_menu=0x7f060000;
        public static final int hosts_menu=0x7f060001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int hosts_list=0x7f050001;
        public static final int host_addr=0x7f050003;
        public static final int host_timeout=0x7f050004;
        public static final int host_port=0x7f050005;
        public static final int host_title=0x7f050002;
        public static final int host_timeout_hint=0x7f050008;
        public static final int host_addr_hint=0x7f050007;
        public static final int host_editor=0x7f050009;
        public static final int widget_conf=0x7f05000a;
        public static final int edit=0x7f05000b;
        public static final int delete=0x7f05000c;
        public static final int ping=0x7f05000d;
        public static final int trace=0x7f05000e;
        public static final int lookup=0x7f05000f;
        public static final int db_cant_open=0x7f050010;
        public static final int pref=0x7f050011;
        public static final int widgets=0x7f050012;
        public static final int pref_widgets_interval=0x7f050013;
        public static final int pref_widgets_interval_descr=0x7f050014;
        public static final int pref_widgets_interval_prompt=0x7f050015;
        public static final int host_title_hint=0x7f050006;
    }
    public static final class xml {
        public static final int pref=0x7f040000;
        public static final int widget_info=0x7f040001;
        public static final int widget_info2=0x7f040002;
    }
}
