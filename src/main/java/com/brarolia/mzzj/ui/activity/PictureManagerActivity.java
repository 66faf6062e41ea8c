package com.brarolia.mzzj.ui.activity;

/**
 * Picture management (图片管理) of the merchant's shop: the signed-in merchant's posts, as
 * {@link MyPictureActivity} lists them.
 */
public class PictureManagerActivity extends MyPictureActivity {
    @Override
    protected String title() {
        return "图片管理";
    }
}
