/*
 * A list of hot search keywords, each wrapped in a KeywordBean that carries the word as key.
 */
package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

import java.util.List;

/**
 * 热门搜索词
 */
public class HotKeyModel extends SXBaseModel {

    /**
     * Null when the parsed data has no keyword entry.
     */
    private List<KeywordBean> keyword;

    public List<KeywordBean> getKeyword() {
        return keyword;
    }

    public static class KeywordBean extends SXBaseModel {
        private String key;

        public String getKey() {
            return key;
        }
    }
}
