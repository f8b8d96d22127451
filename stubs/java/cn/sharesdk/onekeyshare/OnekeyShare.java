// Stand-in for ShareSDK's OnekeyShare: collects title, text, url and an image path, and
// show(Context) hands them to Android's share sheet (a chooser for ACTION_SEND).
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

public class OnekeyShare {

    /** The share page's background view; there is none with the system share sheet. */
    public View bgView;

    private String title;
    private String text;
    private String imagePath;
    private String url;
    private String titleUrl;

    /** Single sign-on plays no part in the system share sheet. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Kept; the system share sheet has no place for a link on the title. */
    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        StringBuilder body = new StringBuilder();
        if (text != null) {
            body.append(text);
        }
        if (url != null) {
            if (body.length() > 0) {
                body.append(' ');
            }
            body.append(url);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (imagePath != null) {
            send.setType("image/jpeg");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            send.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
