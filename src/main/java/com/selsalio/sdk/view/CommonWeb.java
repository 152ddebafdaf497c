/*
 * Embeds an AgentWeb web view in a caller-supplied parent layout, loads a URL and shows a custom
 * error page when the main frame fails to load. A Builder collects the Activity, parent, URL,
 * WebViewClient, version label and close callback; build() only wraps them, and nothing loads
 * until show(). show() creates the AgentWeb, then wires the error page's close button to the
 * callback and its retry button to a reload.
 */
package com.selsalio.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;
import com.selsalio.sdk.R;

/**
 * @使用方法
 * @params activity: 页面上下文
 * @params viewGroup: 父布局
 * @params onClickListener: 关闭按钮点击事件*/
public class CommonWeb {

    /**
     * Null until show() has created it, and still null if show() returned early.
     */
    private AgentWeb mAgentWeb;
    private Builder mBuilder;
    public CommonWeb(Builder builder) {
        this.mBuilder = builder;
    }

    public AgentWeb getAgentWeb() {
        return mAgentWeb;
    }

   public CommonWeb show(){
       // The builder is null only when the public constructor is given null directly; build()
       // always passes one.
       if (this.mBuilder == null) {
           throw new IllegalArgumentException("Builder is not null");
       }
       // Returns without loading when the Activity is missing or finishing, so callers cannot
       // count on getAgentWeb() being non-null.
       if(mBuilder.activity ==null|| mBuilder.activity.isFinishing()){
           return this;
       }
        // Inflated first because it is passed to AgentWeb as the error view; its buttons are wired
        // after creation because retry needs mAgentWeb.
        View errView = LayoutInflater.from(mBuilder.activity).inflate(R.layout.u_web_error, null);
        // Index -1 appends the web view to the parent. DISALLOW stops links from opening other
        // apps.
        mAgentWeb = AgentWeb.with(mBuilder.activity)
                .setAgentWebParent(mBuilder.viewGroup, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebViewClient(mBuilder.mWebViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(errView)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .interceptUnkownUrl()//拦截找不到相关页面的 URL
                .createAgentWeb()//创建 AgentWeb。
                .ready()//设置 WebSettings。
                .go(mBuilder.url);
        errView.findViewById(R.id.close).setOnClickListener(v -> {
            // The close callback is optional; a tap is ignored when none was set.
            if (mBuilder.onClickListener != null) {
                mBuilder.onClickListener.onClick(v);
            }
        });
        errView.findViewById(R.id.retry).setOnClickListener(v -> {
            // Reloads the current page in the same web view; mAgentWeb is already assigned before
            // any error page can be tapped.
            mAgentWeb.getWebCreator().getWebView().reload();
        });
        ((TextView)errView.findViewById(R.id.version)).setText(mBuilder.version);
        return this;
    }

    // 建造类
    public static class Builder {
        /**
         * Fields left unset stay null and are passed on to AgentWeb and the error page as they
         * are.
         */
        private String version;
        public CommonWeb.Builder setVersion(String version) {
            this.version = version;
            return this;
        }
        private Activity activity;
        private WebViewClient mWebViewClient;
        private String url;
        private CommonWeb.OnClickListener onClickListener;
        private ViewGroup viewGroup;
        public CommonWeb.Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public CommonWeb.Builder setOnClickListener(CommonWeb.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public CommonWeb.Builder setParentLayout(ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
            return this;
        }

        public CommonWeb.Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public CommonWeb.Builder setWebViewClient(WebViewClient client) {
            this.mWebViewClient = client;
            return this;
        }


        public CommonWeb build() {
            return new CommonWeb(this);
        }
    }

    /**
     * Receives the error page's close button view when it is tapped.
     */
    public interface OnClickListener{
        public void onClick(View view);
    }
}
