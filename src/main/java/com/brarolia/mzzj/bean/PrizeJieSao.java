/*
 * Holds one typed content item: an int type plus one payload, which is text in data, a list of
 * TImage entries or a single File. The payload is chosen by which constructor builds the item. The
 * no-argument constructor lets Jackson create an instance and fill it through the setters,
 * skipping unknown keys.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.devio.takephoto.model.TImage;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PrizeJieSao implements Serializable {
    private String id;
    private int type;
    private String title;
    private String data;
    private List<TImage> mFileList;
    private List<File> mFileListF;
    private File mFile;
    /**
     * Exposed through isCheck() and setCheck(), so Jackson names this property check.
     */
    private boolean isCheck;

    public PrizeJieSao() {
    }

    public String getData() {
        return data;
    }

    public File getFile() {
        return mFile;
    }

    public List<TImage> getFileList() {
        return mFileList;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFile(File file) {
        mFile = file;
    }

    public void setFileList(List<TImage> fileList) {
        mFileList = fileList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Text item: only type and data are set, and the list and file fields stay null.
     */
    public PrizeJieSao(int type, String data) {
        this.data = data;
        this.type = type;
    }


    /**
     * Image-list item with data left null. The list reference is stored as given, not copied, so
     * later changes the caller makes to it show through here.
     */
    public PrizeJieSao(int type, List<TImage> fileList) {
        this.type = type;
        mFileList = fileList;
    }

    /**
     * Single-file item; data and both lists stay null.
     */
    public PrizeJieSao(int type, File file) {
        this.type = type;
        mFile = file;
    }

    /**
     * Only type is set and every payload is left null; a caller fills one through a setter if
     * needed.
     */
    public PrizeJieSao(int type) {
        this.type = type;
    }
}
