/*
 * Holds one file entry reported by the device: its name, byte size, download state, progress index
 * and flags, and derives local paths, progress and sort placement from them. getTag strips the
 * name's last four characters and feeds both picture paths, and getFilePath uses fileType to
 * choose between the file directory and the picture directory. getOrderType splits cells into
 * loaded (0) and not loaded (1), and getOrder supplies the sort key, which is set through
 * setOrderType.
 */
package com.soldanix.sveye.model;

import com.soldanix.serialize.LxitSerialize;
import com.soldanix.sveye.Config;
import com.soldanix.sveye.Order;

public class FileCell implements Order, LxitSerialize.SerializeInterface {

    /**
     * Values for state; only DOC_LOADED changes ordering, through getOrderType and
     * FileCellList.getDownloadCount.
     */
    public static final int DOC_NONE = 1;
    public static final int DOC_LOADING = 2;
    public static final int DOC_LOADED = 3;
    public static final int DOC_DELETE = 4;
    private static final long serialVersionUID = -5653878639508206237L;
    private int id;
    private String name;
    private int size;
    private int state;
    /**
     * Progress counter that percent compares with getMaxCount, so it is measured in the same
     * one-megabyte blocks.
     */
    private int index;
    private String time;
    private boolean haveToDetection;
    private boolean facilityNoFile;
    /**
     * When true, getFilePath uses the trimmed name under FILE_DIR; when false, the tag-based .png
     * under PICTURE_DIR.
     */
    private boolean fileType;
    private boolean readOnly;

    /**
     * Sort key returned by getOrder; it has no setOrder and is written only by setOrderType.
     */
    private long order;

    public int type;

    public boolean isShowTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgPath() {
        return Config.IMAGES_DIR + getTag() + ".png";
    }

    public String getPicturePath() {
        return Config.PICTURE_DIR + getTag() + ".png";
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFilePath() {
        return fileType ? (Config.FILE_DIR + name.trim()) : (Config.PICTURE_DIR + getTag() + ".png");
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int ind) {
        this.index = ind;
    }

    /**
     * Counts 1048576-byte blocks in size, rounded up: a size of 2500000 has 2 full blocks plus a
     * remainder, so the result is 3.
     */
    public long getMaxCount() {
        long t = size / 1048576;
        if (size % 1048576 != 0)
            t += 1;
        return t;
    }

    @Override
    public String getTag() {
        // Removes the last four characters of name, so "IMG001.png" becomes "IMG001"; a name
        // shorter than four characters makes substring throw.
        return name.substring(0, name.length() - 4);
    }

    public boolean isHaveToDetection() {
        return haveToDetection;
    }


    public void setHaveToDetection(boolean haveToDetection) {
        this.haveToDetection = haveToDetection;
    }

    public boolean isFacilityNoFile() {
        return facilityNoFile;
    }

    public void setFacilityNoFile(boolean facilityNoFile) {
        this.facilityNoFile = facilityNoFile;
    }


    public boolean getFileType() {
        return fileType;
    }

    public void setFileType(boolean fileType) {
        this.fileType = fileType;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }


    public long getOrder() {
        return this.order;
    }


    /**
     * Returns 0 for DOC_LOADED and 1 for every other state, and FileCellList uses this to put
     * loaded cells in front.
     */
    public long getOrderType() {
        return getState() == FileCell.DOC_LOADED ? 0L : 1L;
    }


    public void setOrderType(long order) {
        this.order = order;
    }

    public int percent() {
        // index * 100 is computed as an int, then divided by the long block count: index 2 of 3
        // blocks gives 200 / 3 = 66.
        return (int) ((index * 100) / getMaxCount());
    }
}
