/*
 * Plain data tree for the Feast list answer: a status code and message at the top, then data
 * holding the event config and the placement list. Field names match the JSON keys one for one, so
 * renaming a field breaks the mapping, and the getters keep the same snake_case names. Every
 * nested class is also Serializable, which Java serialization needs before it can write the whole
 * tree.
 */
package net.vallara.feast.model.request;

import java.io.Serializable;
import java.util.List;

/**
 * The Feast list as the list server answers it (JSON, snake_case names): the placements (one
 * FeastBean per cpid) and the event config. Serializable, so ObjectCache keeps the last answer.
 */
public class FeastListResponse implements Serializable {
    /**
     * Fields the parser does not fill keep Java defaults: 0 for ints, and null for strings, lists
     * and objects.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private ConfigBean config;
        /**
         * Null when the answer has no list, so a reader must check it before iterating.
         */
        private List<FeastBean> feast_list;

        public ConfigBean getConfig() {
            return config;
        }

        public List<FeastBean> getFeast_list() {
            return feast_list;
        }

        public static class ConfigBean implements Serializable {
            /**
             * Held as the text that was received; any number in it has to be parsed by the reader.
             */
            private String sampling_rate;

            public String getSampling_rate() {
                return sampling_rate;
            }
        }

        /**
         * One placement's content and material; the ids are ints, while rating, size_px and
         * can_jump_detail stay strings, so a reader must parse them and handle null.
         */
        public static class FeastBean implements Serializable {
            private int cpid;
            private int cid;
            private String title;
            private String tech_type;
            private String content_list_type;
            private String source_id;
            private String rating;
            private String short_description;
            private String long_description;
            private String orientation;
            private String small_icon_url;
            private String large_icon_url;
            private String large_picture;
            private String remark;
            private String region;
            private String can_jump_detail;
            private String size_px;
            /**
             * Is 0 when not sent, which cannot be told apart from a real id of 0.
             */
            private int material_id;
            private String material_url;
            private String url;

            public int getCpid() {
                return cpid;
            }

            public int getCid() {
                return cid;
            }

            public String getTitle() {
                return title;
            }

            public String getTech_type() {
                return tech_type;
            }

            public String getContent_list_type() {
                return content_list_type;
            }

            public String getSource_id() {
                return source_id;
            }

            public String getRating() {
                return rating;
            }

            public String getShort_description() {
                return short_description;
            }

            public String getLong_description() {
                return long_description;
            }

            public String getOrientation() {
                return orientation;
            }

            public String getSmall_icon_url() {
                return small_icon_url;
            }

            public String getLarge_icon_url() {
                return large_icon_url;
            }

            public String getLarge_picture() {
                return large_picture;
            }

            public String getRemark() {
                return remark;
            }

            public String getRegion() {
                return region;
            }

            public String getCan_jump_detail() {
                return can_jump_detail;
            }

            public String getSize_px() {
                return size_px;
            }

            public int getMaterial_id() {
                return material_id;
            }

            public String getMaterial_url() {
                return material_url;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
