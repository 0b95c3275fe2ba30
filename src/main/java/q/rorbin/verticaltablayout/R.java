package q.rorbin.verticaltablayout;

public final class R {
    public static final class styleable {
        public static final int[] VerticalTabLayout ={0x7f0100fa,0x7f0101d1,0x7f0101d2,0x7f0101d3,0x7f0101d4,0x7f0101d5,0x7f0101d6};
        public static final int	VerticalTabLayout_indicator_width=0;
        public static final int VerticalTabLayout_indicator_color=1;
        public static final int	VerticalTabLayout_indicator_corners=2;
        public static final int	VerticalTabLayout_indicator_gravity=3;
        public static final int	VerticalTabLayout_tab_margin=4;
        public static final int	VerticalTabLayout_tab_mode=5;
        public static final int	VerticalTabLayout_tab_height=6;
    }
    public static final class string {
        public static final int app_name=0x7f080034;
    }
    public static final class layout {
        public static final int item_qtabview=0x7f04006d;
    }
    public static final class id {
        public static final int fill=0x7f0f0066;
        public static final int fixed=0x7f0f0083;
        public static final int left=0x7f0f005c;
        public static final int right=0x7f0f005d;
        public static final int scrollable=0x7f0f0084;
    }
    public static final class drawable {
        public static final int man_01_none=0x7f0200c9;
        public static final int man_01_pressed=0x7f0200ca;
        public static final int man_02_none=0x7f0200cb;
        public static final int man_02_pressed=0x7f0200cc;
        public static final int man_03_none=0x7f0200cd;
        public static final int man_03_pressed=0x7f0200ce;
        public static final int man_04_none=0x7f0200cf;
        public static final int man_04_pressed=0x7f0200d0;
    }
    public static final class color {
        public static final int colorAccent=0x7f0d0022;
        public static final int colorPrimary = 0x7f0d0023;
        public static final int colorPrimaryDark = 0x7f0d0024;
    }
    public static final class attr {
        public static final int	indicator_width = 0x7f0100fa;
        public static final int indicator_color = 0x7f0101d1;
        public static final int indicator_corners = 0x7f0101d2;
        public static final int indicator_gravity = 0x7f0101d3;
        public static final int	tab_margin = 0x7f0101d4;
        public static final int	tab_mode = 0x7f0101d5;
        public static final int	tab_height = 0x7f0101d6;
    }
}
