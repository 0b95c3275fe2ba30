/*
 * Response type of loadAssortment, a two-level category tree in which each top class carries an
 * id, a name, a picture and its list of small classes. Every field is private and reached through
 * a plain getter and setter with no checks. Getters return the stored list itself, so changes made
 * through it alter this model, and a list that was never set stays null.
 */
package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

import java.util.List;

public class AssortmentModel extends SXBaseModel {

    private List<ClasslistBean> classlist;
    
    public List<ClasslistBean> getClasslist() {
        return classlist;
    }

    public void setClasslist(List<ClasslistBean> classlist) {
        this.classlist = classlist;
    }

    /**
     * Static nested, so instances can be created without an enclosing AssortmentModel.
     */
    public static class ClasslistBean {

        private String topclassid;
        private String topclassname;
        private String topclasspic;
        /**
         * Stays null when never set, so code that iterates it should check first.
         */
        private List<SmallclassesBean> smallclasses;

        public String getTopclassid() {
            return topclassid;
        }

        public void setTopclassid(String topclassid) {
            this.topclassid = topclassid;
        }

        public String getTopclassname() {
            return topclassname;
        }

        public void setTopclassname(String topclassname) {
            this.topclassname = topclassname;
        }

        public String getTopclasspic() {
            return topclasspic;
        }

        public void setTopclasspic(String topclasspic) {
            this.topclasspic = topclasspic;
        }

        public List<SmallclassesBean> getSmallclasses() {
            return smallclasses;
        }

        public void setSmallclasses(List<SmallclassesBean> smallclasses) {
            this.smallclasses = smallclasses;
        }

        /**
         * Also static nested, so it can be created apart from any ClasslistBean.
         */
        public static class SmallclassesBean {

            private String s_clasid;
            private String s_classname;
            private String s_classpic;

            public String getS_clasid() {
                return s_clasid;
            }

            public void setS_clasid(String s_clasid) {
                this.s_clasid = s_clasid;
            }

            public String getS_classname() {
                return s_classname;
            }

            public void setS_classname(String s_classname) {
                this.s_classname = s_classname;
            }

            public String getS_classpic() {
                return s_classpic;
            }

            public void setS_classpic(String s_classpic) {
                this.s_classpic = s_classpic;
            }
        }
    }
}
