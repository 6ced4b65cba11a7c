package com.weldenia.artchina.widget.imagecache;

import android.app.Application;

/**
 * 描述：Application 基类，ArtChinaApplication 继承此类
 */
public class GDApplication extends Application {

}
