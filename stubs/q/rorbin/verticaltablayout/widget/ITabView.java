/*
 * Stand-in for VerticalTabLayout's tab parts (q.rorbin.verticaltablayout), which no registry
 * serves: a tab's title is its text with a selected and a normal colour.
 */
package q.rorbin.verticaltablayout.widget;

public interface ITabView {

    /**
     * Empty in this stub, unlike the library's TabBadge and TabIcon, which carry their settings
     * through a Builder.
     */
    class TabBadge {
    }

    class TabIcon {
    }

    class TabTitle {
        public final int colorSelected;
        public final int colorNormal;
        public final String content;

        private TabTitle(Builder builder) {
            colorSelected = builder.colorSelected;
            colorNormal = builder.colorNormal;
            content = builder.content;
        }

        public static class Builder {
            private int colorSelected = 0xFFFF0000;
            private int colorNormal = 0xFF757575;
            private String content = "";

            public Builder setTextColor(int colorSelected, int colorNormal) {
                this.colorSelected = colorSelected;
                this.colorNormal = colorNormal;
                return this;
            }

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }
}
