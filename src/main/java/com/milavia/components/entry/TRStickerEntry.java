/*
 * Mutable record for one sticker: its name, directory, thumbnail, category, source type, and
 * download and avatar flags, with a shared NO_STICKER value standing for no sticker.
 */
package com.milavia.components.entry;

public class TRStickerEntry {

    public static final String NONE = "none";
    /**
     * Sentinel named "none" with empty directory, thumbnail and category, source type "0", marked
     * downloaded and not an avatar; the instance is shared, so calling its setters changes it for
     * every user.
     */
    public static final TRStickerEntry NO_STICKER = new TRStickerEntry(NONE, "", "", "", "0", true, false);

    private String name;
    private String dir;
    private String thumb;
    private String category; // 类型
    private boolean downloaded;
    private String sourceType;
    private boolean avatar;

    public TRStickerEntry() {

    }

    /**
     * The fifth argument is the source type and comes before the downloaded flag, which is not the
     * order the fields are declared in.
     */
    public TRStickerEntry(String name, String dir, String thumb, String category, String type, boolean downloaded, boolean avatar) {
        this.name = name;
        this.dir = dir;
        this.thumb = thumb;
        this.category = category;
        this.downloaded = downloaded;
        this.sourceType = type;
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getSourceType() {
        return sourceType;
    }

    public boolean isAvatar() {
        return avatar;
    }

    public void setAvatar(boolean avatar) {
        this.avatar = avatar;
    }

    public void setSourceType(String type) {
        this.sourceType = type;
    }

    /**
     * Copies every field from other except avatar, which keeps its current value; other must not
     * be null.
     */
    public void update(TRStickerEntry other) {
        this.name = other.getName();
        this.dir = other.getDir();
        this.thumb = other.getThumb();
        this.category = other.getCategory();
        this.downloaded = other.isDownloaded();
        this.sourceType = other.getSourceType();
    }

    /**
     * Two entries match when this entry's name and category are both non-null and equal to the
     * other's; an entry with a null name or category matches nothing, not even itself. This
     * overloads rather than overrides Object.equals, so code calling equals(Object) still compares
     * by identity.
     */
    public boolean equals(TRStickerEntry other) {
        return other != null && this.name != null && this.name.equals(other.getName()) &&
                this.category != null && this.category.equals(other.getCategory());
    }

    /**
     * Builds a new entry carrying all seven fields, avatar included, unlike update.
     */
    public static TRStickerEntry copy(TRStickerEntry rhs) {
        return new TRStickerEntry(rhs.getName(), rhs.getDir(), rhs.getThumb(), rhs.getCategory(), rhs.getSourceType(), rhs.isDownloaded(), rhs.isAvatar());
    }
}
