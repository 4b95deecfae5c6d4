/*
 * Loads and shows an article's comment threads, and posts new comments or replies from the same
 * screen. load asks the server, show flattens each comment and its replies into one list for
 * CommentAdapter, and write then post send the text; every call is tagged with the fragment, so
 * onDestroy can dispose of them together.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.callerio.news.listener.LoginHelper;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ArticleComment;
import com.lordenor.wxrd.bean.ArticleDetail;
import com.lordenor.wxrd.list.adapter.MyBaseAdapter;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.CommentDialog;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;

/**
 * An article's comments (arguments "articleid", "signature", "isCollected", "article"), read from
 * the article's data ("article_data"): each comment followed by its replies. Writing one, or a
 * reply after a tap on a comment, goes through the comment box to "post_comment" (signed in only);
 * the list is read again once it is posted.
 */
public class ArticleCommentFragment extends MyFragment {
    private String articleId;
    private Article article;
    private FrameView frameView;
    private CommentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_comment, container, false);
        Bundle args = getArguments();
        // Without arguments, articleId and article stay null, and load sends nulls for both.
        if (args != null) {
            articleId = args.getString("articleid");
            article = args.getParcelable("article");
        }
        frameView = view.findViewById(R.id.fv_frame);
        frameView.setEmptyInfo(R.string.comment_list_empty);
        ListView listView = view.findViewById(R.id.lv_comments);
        adapter = new CommentAdapter(getContext());
        listView.setAdapter(adapter);
        // A tap on any row, comment or reply, opens the box as a reply to that row.
        listView.setOnItemClickListener((parent, v, position, id) -> write(adapter.getItem(position)));
        view.findViewById(R.id.tv_write_comment).setOnClickListener(v -> write(null));
        view.findViewById(R.id.iv_comment_back).setOnClickListener(v -> getActivity().finish());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress view shows until show switches to the list or to the empty view.
        frameView.setProgressShown(true);
        load();
    }

    private void load() {
        // The whole raw result is parsed as ArticleDetail; on failure the frame view gets load
        // back as its retry action instead of a message.
        RxHttp.call(this, "article_data", response -> show(JsonUtils.fromJson(response.result, ArticleDetail.class)),
                (noNetwork, e) -> frameView.setRepeatRunnable(this::load), articleId, article != null ? article.catid : null, "comment", 1);
    }

    private void show(ArticleDetail detail) {
        ArrayList<ArticleComment> rows = new ArrayList<>();
        if (detail != null && detail.comment != null) {
            // For comment A with replies r1 and r2, then comment B, the rows are A, r1, r2, B, and
            // both replies get A as parent, which the adapter uses to indent and prefix them.
            for (ArticleComment comment : detail.comment) {
                rows.add(comment);
                if (comment.reply != null) {
                    for (ArticleComment reply : comment.reply) {
                        reply.parent = comment;
                        rows.add(reply);
                    }
                }
            }
        }
        adapter.setItems(rows);
        if (rows.isEmpty()) {
            frameView.setEmptyShown(true);
        } else {
            frameView.setContainerShown(true);
        }
    }

    /** Opens the comment box: a comment on the article, or a reply to replyTo. */
    private void write(ArticleComment replyTo) {
        // When signed out, no box opens; the user must tap again after logging in.
        if (!App.isLoggedIn()) {
            ToastUtils.showToast("需要登录后才能评论哦~");
            LoginHelper.startLoginWithListener(getContext(), null);
            return;
        }
        CommentDialog dialog = new CommentDialog(getActivity(), (d, pb, text) -> post(d, pb, replyTo, text));
        if (replyTo != null) {
            dialog.setHint(App.getFormattedString(R.string.postcomment) + replyTo.nickname);
        }
        dialog.show();
    }

    private void post(CommentDialog dialog, ProgressBar pb, ArticleComment replyTo, String text) {
        // A reply to a reply joins the thread of the comment it belongs to.
        ArticleComment thread = replyTo == null ? null : replyTo.parent != null ? replyTo.parent : replyTo;
        // Trace: a reply to r1 (parent A) or to A posts A's id; a plain comment posts "-1".
        RxHttp.call(this, "post_comment", response -> {
            pb.setVisibility(View.GONE);
            dialog.dismiss();
            // Params may be absent, giving a score of 0; only a score above zero shows the score
            // toast, and the list is then read again to show the new comment.
            int score = response.params != null ? JsonUtils.toInt(response.params.get("score")) : 0;
            if (score > 0) {
                ToastUtils.showScoreToast(getActivity(), score);
            }
            load();
        }, (noNetwork, e) -> onPostError(pb, noNetwork, e), articleId, thread != null ? thread.id : "-1", text, "", null);
    }

    private static void onPostError(ProgressBar pb, boolean noNetwork, HttpException e) {
        // On failure the box stays open with its text, so the user can send it again.
        pb.setVisibility(View.GONE);
        if (noNetwork) {
            ToastUtils.showToast(App.getFormattedString(R.string.no_network));
        } else {
            // The server's message is shown when it has one, else a generic failure text.
            ToastUtils.showToast(e != null && !TextUtils.isEmpty(e.message) ? e.message : App.getFormattedString(R.string.comment_post_fail));
        }
    }

    @Override
    public void onDestroy() {
        // Disposing first means no pending load or post callback touches views after the fragment
        // is gone.
        RxHttp.dispose(this);
        super.onDestroy();
    }

    private static class CommentAdapter extends MyBaseAdapter<ArticleComment> {
        CommentAdapter(Context context) {
            super(context, null);
        }

        @Override
        public View newView(int type, int position, View convertView, ViewGroup parent) {
            return inflater.inflate(R.layout.item_article_comment, parent, false);
        }

        @Override
        public void bindView(int type, int position, View convertView, ViewGroup parent) {
            ArticleComment comment = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_comment_nickname)).setText(comment.nickname);
            ((TextView) convertView.findViewById(R.id.tv_comment_content)).setText(comment.parent == null ? comment.content
                    : App.getFormattedString(R.string.postcomment) + comment.parent.nickname + "：" + comment.content);
            ((TextView) convertView.findViewById(R.id.tv_comment_time)).setText(DateFormat.format("MM-dd HH:mm", comment.add_time * 1000));
            // Replies get three times the top padding on the left: with a top padding of 8 px, the
            // left is 24 px.
            int padding = convertView.getPaddingTop();
            convertView.setPadding(comment.parent == null ? padding : padding * 3, padding, padding, padding);
        }
    }
}
