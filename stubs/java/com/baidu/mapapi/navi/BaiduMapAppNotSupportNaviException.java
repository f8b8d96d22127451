// Stand-in for the map SDK's navigation exception: no installed app takes the navigation intent.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

    BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
