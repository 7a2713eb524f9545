/*
 * Demo screen where most buttons exercise one PictorialSdkFacede call each: fetching contents and
 * sources, starting and stopping periodic updates, toggling the network flag, subscribing and
 * unsubscribing a source, syncing a content id and querying shelf magazine ids. Results go to a
 * toast or to the single TextView. The activity registers itself as the SDK's data listener in
 * onCreate and removes itself in onDestroy, and both listener callbacks rewrite the TextView. A
 * Handler keyed on numeric message codes logs and updates the same view.
 */
package com.ralsadex.joylockscreen.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.sdk.magazine.SelrorixMagazine;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.JSONParserUtil;
import com.ralsadex.joylockscreen.wallpaper.bean.PictoriaSource;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;
import com.ralsadex.joylockscreen.wallpaper.sdk.IPictorialDataListener;
import com.ralsadex.joylockscreen.wallpaper.sdk.PictorialSdkFacede;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件名称 : MainActivity.java
 */
public class MainActivity extends Activity implements IPictorialDataListener {

    private TextView tv;

    /**
     * Created while the activity is constructed on the main thread, so it runs there and may set
     * tv's text; codes 1001 and 2001 update the text, 1003 and 3003 only log, and other codes are
     * ignored.
     */
    private Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1001:
                    Log.d("SDK_SELRORIX", "====================>sdk download_success");
                    tv.setText("刚刚触发了主动更新杂志，并且已经下载好了 杂志请再次获取杂志");
                    // Fetches the magazine contents again when the message arrives, then replaces
                    // the status text set just above with them.
                    String ret = SelrorixMagazine.getInstance().obtainSelrorixMagazineContents();

                    tv.setText(ret);

                    break;

                case 2001:
                    Log.d("SDK_SELRORIX", "====================>sdk download_empty");
                    tv.setText("刚刚触发了主动更新杂志，但是没有新的更新");
                    break;
                case 1003:
                    Log.d("SDK_SELRORIX", "=====================>sdk bind service init success");
                    break;
                case 3003:
                    Log.d("SDK_SELRORIX", "=====================>sdk bind service init failure");
                    break;
            }

        }
    };

    /**
     * Remembers the last flag sent: it starts true, so the first click sends 2 and later clicks
     * alternate 1, 2, 1.
     */
    private boolean wifiOnly = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout);
        tv = (TextView) findViewById(R.id.text);

        // Registered before any button can start a fetch, so the callbacks reach this activity;
        // onDestroy removes it again.
        PictorialSdkFacede.addDataListener(this);

        findViewById(R.id.path).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "设置路径成功，开启杂志定期联网 ", Toast.LENGTH_SHORT).show();
                // Only displays the app's external files directory; apart from the toast's text,
                // no SDK call is made here.
                File fi = getApplicationContext().getExternalFilesDir(null);
                tv.setText(fi.getAbsolutePath());
            }
        });

        findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears at once; this click itself leaves the TextView untouched, and
                // the listener callbacks update it later.
                PictorialSdkFacede.obtainContents();
                Toast.makeText(getApplicationContext(), "获取数据", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.source).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = "";
                List<PictoriaSource> ret = new ArrayList<PictoriaSource>();
                // Replaces the empty list made above; only a non-empty result is turned into JSON,
                // so an empty source list shows an empty string.
                ret = PictorialSdkFacede.getSources();

                if (!ret.isEmpty()) {
                    value = JSONParserUtil.toJson(ret);
                }

                Log.d("SDK_SELRORIX", "demo source=" + value);

                if (value != null) {
                    tv.setText(value);
                } else {
                    tv.setText("当前没有新数据");
                }

            }
        });

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows the boolean returned by the SDK call; the stop button reports
                // its call the same way.
                boolean b = PictorialSdkFacede.startUpdateTask();
                Toast.makeText(getApplicationContext(), "杂志定期联网开启 成功=" + b, Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = PictorialSdkFacede.stopUpdateTask();
                Toast.makeText(getApplicationContext(), "杂志定期联网关闭 成功=" + b, Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.flag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toasts pair flag 2 with downloading over any network and flag 1 with Wi-Fi
                // only; the returned boolean is not shown.
                if (wifiOnly) {
                    boolean back = PictorialSdkFacede.setUpdateFlag(2);
                    Toast.makeText(getApplicationContext(), "全网下载", Toast.LENGTH_SHORT).show();
                    wifiOnly = false;
                } else {
                    boolean back = PictorialSdkFacede.setUpdateFlag(1);
                    Toast.makeText(getApplicationContext(), "wifi下载", Toast.LENGTH_SHORT).show();
                    wifiOnly = true;
                }
            }
        });

        findViewById(R.id.subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends source id "1" with state 1; the unsubscribe button sends the same id with
                // state 0.
                boolean b = PictorialSdkFacede.subscribeSource("1", 1);
                Toast.makeText(getApplicationContext(), "订阅国家地理成功 =" + b, Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.unsubscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = PictorialSdkFacede.subscribeSource("1", 0);
                Toast.makeText(getApplicationContext(), "取消国家地理成功 =" + b, Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.client_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the fixed content id 390 and writes a matching note to the TextView after
                // the toast.
                boolean b = PictorialSdkFacede.notifySyncContent("390");
                Toast.makeText(getApplicationContext(), "通知客户端 成功 =" + b, Toast.LENGTH_SHORT).show();
                tv.setText("id = 390 content 飞贷跳转系统页面测试");
            }
        });

        findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mintent = new Intent();
                mintent.setClass(MainActivity.this, MainActivityShow.class);
                startActivity(mintent);
            }
        });

        findViewById(R.id.id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id query runs on a new thread, and its toasts go back through runOnUiThread
                // because Toast and views belong to the main thread.
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                final List<String> idss = PictorialSdkFacede.getShelfMagazineIds();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // null is reported as a failed query, an empty list as
                                        // success with no ids, and a non-empty list is printed via
                                        // toString.
                                        if (idss == null) {
                                            Toast.makeText(getApplicationContext(), "查询紧急下架ID 失败 ", Toast.LENGTH_SHORT).show();
                                        } else if (idss.size() == 0) {
                                            Toast.makeText(getApplicationContext(), "查询紧急下架ID 成功 可是没有任何ID", Toast.LENGTH_SHORT).show();
                                        } else if (idss.size() > 0) {
                                            Toast.makeText(getApplicationContext(), "查询紧急下架ID 成功 ID 为 " + idss.toString(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            }
                        }
                ).start();


            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the SDK no longer calls into this destroyed activity and its views.
        PictorialSdkFacede.removeDataListener(this);
    }

    /**
     * The list passed in is not used. The text shows the magazine contents fetched again from
     * SelrorixMagazine.
     */
    @Override
    public void onDataReceived(List<PictorialData> pictorialList) {

        Log.d("SDK_SELRORIX", "====================>sdk download_success");
        tv.setText("刚刚触发了主动更新杂志，并且已经下载好了 杂志请再次获取杂志");
        String ret = SelrorixMagazine.getInstance().obtainSelrorixMagazineContents();

        tv.setText(ret);
    }

    @Override
    public void onDataError(int errorCode) {
        Log.d("SDK_SELRORIX", "====================>sdk download_empty");
        tv.setText("刚刚触发了主动更新杂志，但是没有新的更新");
    }
}
