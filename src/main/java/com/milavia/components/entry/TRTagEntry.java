/*
 * Parcelable model of a tag list response: a result code, a message, and a data block holding a
 * list of tags, each with an id, name, description, icon, color and three int counters. Each of
 * the three nested levels writes its fields to a Parcel and reads them back through a protected
 * Parcel constructor in the same order. The CREATOR fields hand those constructors to Android's
 * Parcel machinery, so unparcelling a TRTagEntry rebuilds its DataBean, which in turn rebuilds
 * each TagEntry.
 */
package com.milavia.components.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TRTagEntry implements Parcelable {

    private int code;
    private DataBean data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public TRTagEntry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is code, data, msg; the Parcel constructor must read in exactly this order,
     * because a Parcel stores values without field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.msg);
    }

    protected TRTagEntry(Parcel in) {
        this.code = in.readInt();
        // The DataBean class loader lets the Parcel find DataBean's CREATOR when it rebuilds the
        // nested object.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
        this.msg = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild single entries and arrays
     * of entries from a Parcel.
     */
    public static final Parcelable.Creator<TRTagEntry> CREATOR = new Parcelable.Creator<TRTagEntry>() {
        @Override
        public TRTagEntry createFromParcel(Parcel source) {
            return new TRTagEntry(source);
        }

        @Override
        public TRTagEntry[] newArray(int size) {
            return new TRTagEntry[size];
        }
    };

    /**
     * Wrapper around the tag list, parcelled as a typed list of TagEntry.
     */
    public static class DataBean implements Parcelable {
        private List<TagEntry> list;

        public List<TagEntry> getList() {
            return list;
        }

        public void setList(List<TagEntry> list) {
            this.list = list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.list);
        }

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            // Rebuilds the list with TagEntry.CREATOR, matching writeTypedList, which stores each
            // item without its class name.
            this.list = in.createTypedArrayList(TagEntry.CREATOR);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public static class TagEntry implements Parcelable {

            private int tagId;
            private String tagName;
            private String tagDesc;
            private String tagIcon;
            private String tagColor;
            private int tagVisits;
            private int tagSearchs;
            private int tagUseTimes;

            public int getTagId() {
                return tagId;
            }

            public void setTagId(int tagId) {
                this.tagId = tagId;
            }

            public String getTagName() {
                return tagName;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }

            public String getTagDesc() {
                return tagDesc;
            }

            public void setTagDesc(String tagDesc) {
                this.tagDesc = tagDesc;
            }

            public String getTagIcon() {
                return tagIcon;
            }

            public void setTagIcon(String tagIcon) {
                this.tagIcon = tagIcon;
            }

            public String getTagColor() {
                return tagColor;
            }

            public void setTagColor(String tagColor) {
                this.tagColor = tagColor;
            }

            public int getTagVisits() {
                return tagVisits;
            }

            public void setTagVisits(int tagVisits) {
                this.tagVisits = tagVisits;
            }

            public int getTagSearchs() {
                return tagSearchs;
            }

            public void setTagSearchs(int tagSearchs) {
                this.tagSearchs = tagSearchs;
            }

            public int getTagUseTimes() {
                return tagUseTimes;
            }

            public void setTagUseTimes(int tagUseTimes) {
                this.tagUseTimes = tagUseTimes;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the id, then the four strings (name, description, icon, color), then visits,
             * searches and use count. TagEntry(Parcel) reads the same eight values in this order,
             * so adding a field means changing both places together.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.tagId);
                dest.writeString(this.tagName);
                dest.writeString(this.tagDesc);
                dest.writeString(this.tagIcon);
                dest.writeString(this.tagColor);
                dest.writeInt(this.tagVisits);
                dest.writeInt(this.tagSearchs);
                dest.writeInt(this.tagUseTimes);
            }

            public TagEntry() {
            }

            /**
             * Mirrors writeToParcel field for field; any mismatch would shift every later value
             * into the wrong field.
             */
            protected TagEntry(Parcel in) {
                this.tagId = in.readInt();
                this.tagName = in.readString();
                this.tagDesc = in.readString();
                this.tagIcon = in.readString();
                this.tagColor = in.readString();
                this.tagVisits = in.readInt();
                this.tagSearchs = in.readInt();
                this.tagUseTimes = in.readInt();
            }

            public static final Parcelable.Creator<TagEntry> CREATOR = new Parcelable.Creator<TagEntry>() {
                @Override
                public TagEntry createFromParcel(Parcel source) {
                    return new TagEntry(source);
                }

                @Override
                public TagEntry[] newArray(int size) {
                    return new TagEntry[size];
                }
            };
        }
    }
}
