/*
 * Shows a PDF from a URL passed in the launching intent. The file is saved in the app cache
 * directory under the URL's last path segment and rendered with PDFView. A cached copy opens at
 * once; otherwise OkHttp fetches it on a background thread, writes it to disk and posts the
 * display back to the main thread. EmptyLayout moves between loading, hidden and network-error
 * states along the way.
 */
package com.norrivia.medassn.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.Constants;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.medassn.R;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class PDfActivity extends BaseActivity {
    private static final String ID = "id";
    private static final String TITLE = "title";
    private String url, title;

    private EmptyLayout empty_layout;
    private PDFView pdfView;
    private Bar bar;
    private String cacheUrl;
    private Handler handler;
    private String pdfName;

    private LinearLayout root;

    /**
     * The url goes under the "id" extra and the title under "title"; a null or empty title makes
     * the bar show the file name instead.
     */
    public static void startActivity(Context context, String url, String title) {
        Intent starter = new Intent(context, PDfActivity.class);
        starter.putExtra(ID, url);
        starter.putExtra(TITLE, title);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        // initBar and initView must run before initData, because the download step writes the bar
        // title and the empty layout.
        initBar();
        initView();
        initData();
    }

    private void initData() {
        url = getIntent().getStringExtra(ID);
        title = getIntent().getStringExtra(TITLE);
        DownloadPdf();
    }

    private void initView() {
        pdfView = (PDFView) findViewById(R.id.pdfView);
        root = (LinearLayout) findViewById(R.id.root);
        empty_layout = (EmptyLayout) findViewById(R.id.empty_layout);
    }

    private void initBar() {
        bar = new Bar(this);
        bar.setTitle("PDF在线预览");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Must run on the main thread since it touches views; a load exception is only printed, and
     * the empty layout keeps its current state.
     */
    private void SeePdf(File dest) {
        try {
            pdfView.setVisibility(View.VISIBLE);
            pdfView.useBestQuality(false);
            // CACHE_SIZE is a static library setting, so this value applies to every PDFView in
            // the process, not just this one.
            Constants.Cache.CACHE_SIZE = 40;
            pdfView.fromFile(dest).load();
            empty_layout.setType(EmptyLayout.HIDE_LAYOUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void DownloadPdf() {
        empty_layout.setType(EmptyLayout.NETWORK_LOADING);
        cacheUrl = this.getCacheDir().getAbsolutePath();
        // The cache name is the text after the last slash, e.g. "files/guide.pdf" gives
        // "guide.pdf"; with no slash lastIndexOf gives -1 and the whole url is used. URLs sharing
        // a last segment map to one cache file.
        pdfName = url.substring(url.lastIndexOf("/") + 1);
        if (!TextUtils.isEmpty(title)){
            bar.setTitle(title);
        }else {
            bar.setTitle(pdfName);
        }
        final File dest = new File(cacheUrl, pdfName);
        // Reuse a previously downloaded copy from the cache directory
        if (dest.exists()) {
            SeePdf(dest);
            // Hidden again here because SeePdf skips its own hide when loading throws.
            empty_layout.setType(EmptyLayout.HIDE_LAYOUT);
        } else {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            OkHttpClient client = new OkHttpClient();
            // enqueue runs these callbacks on an OkHttp worker thread, so each view change below
            // goes through runOnUiThread or a main-looper Handler.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            empty_layout.setType(EmptyLayout.NETWORK_ERROR);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.close();
                        // A non-2xx status is handled like a network failure, so the error view
                        // shows and nothing is written to disk.
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    BufferedSink bufferedSink = null;
                    try {
                        if (!dest.exists()) {
                            dest.createNewFile();
                        }
                        bufferedSink = Okio.buffer(Okio.sink(dest));
                        bufferedSink.writeAll(response.body().source());
                        bufferedSink.close();
                        // The handler is created lazily on the main looper, because this code runs
                        // on a worker thread and SeePdf needs the UI thread.
                        if (handler == null) {
                            handler = new Handler(Looper.getMainLooper());
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                SeePdf(dest);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A part-written file must not be taken for the document on a later open.
                        dest.delete();
                        onFailure(call, new IOException(e));
                    } finally {
                        response.close();
                        if (bufferedSink != null)
                            bufferedSink.close();
                    }
                }
            });
        }
    }
}
