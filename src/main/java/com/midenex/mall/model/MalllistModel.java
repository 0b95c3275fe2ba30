package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

import java.util.List;

/**
 * Same layout as AssortmentModel but without picture fields, and with an int on each top class and
 * each subclass.
 */
public class MalllistModel extends SXBaseModel {

    private List<ClasslistBean> classlist;

    public List<ClasslistBean> getClasslist() {
        return classlist;
    }

    public void setClasslist(List<ClasslistBean> classlist) {
        this.classlist = classlist;
    }

    /**
     * A top category with id, name, int m and its subclass list.
     */
    public static class ClasslistBean {

        private String topclassid;
        private String topclassname;
        /**
         * Parsed as an int, so a non-numeric value in the response will not fit this field.
         */
        private int m;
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

        public int getM() {
            return m;
        }

        public void setM(int m) {
            this.m = m;
        }

        public List<SmallclassesBean> getSmallclasses() {
            return smallclasses;
        }

        public void setSmallclasses(List<SmallclassesBean> smallclasses) {
            this.smallclasses = smallclasses;
        }

        /**
         * A subclass with id, name and an int sun.
         */
        public static class SmallclassesBean {

            private String s_clasid;
            private String s_classname;
            private int sun;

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

            public int getSun() {
                return sun;
            }

            public void setSun(int sun) {
                this.sun = sun;
            }
        }
    }
}
