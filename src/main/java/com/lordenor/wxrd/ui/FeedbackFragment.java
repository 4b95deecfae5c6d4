/*
 * Sends user feedback and lists the feedback sent earlier. createContentView only finds the views;
 * onActivityCreated adds one radio button per feedback type, checks the first and requests the
 * earlier feedback. submit disables the button while feedback_put runs; both its success and error
 * handlers enable it again. On success the text is cleared and the list is redrawn from the
 * response, the same way loadFeedback redraws it from feedback_get.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.FeedBack;
import com.lordenor.wxrd.bean.FeedBackMessage;
import com.lordenor.wxrd.util.ToastUtils;
import com.galmetra.cloudtask.R;

/**
 * 建议与反馈: a type of feedback_type (sent as its 1-based index) and the text; an empty text is
 * refused before any request. feedback_put sends it; the user's earlier feedback (feedback_get,
 * first page) is shown below with its count.
 */
public class FeedbackFragment extends TitleBarFragment {
    private RadioGroup rgFeedbackType;
    private EditText etFeedbackContent;
    private TextView tvFeedbackSubmit;
    private TextView tvFeedbackCount;
    private LinearLayout llFeedbackList;

    @Override
    public View createContentView(Context ctx, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        rgFeedbackType = view.findViewById(R.id.rg_feedback_type);
        etFeedbackContent = view.findViewById(R.id.et_feedback_content);
        tvFeedbackSubmit = view.findViewById(R.id.tv_feedback_submit);
        tvFeedbackCount = view.findViewById(R.id.tv_feedback_count);
        llFeedbackList = view.findViewById(R.id.ll_feedback_list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.feedback_title);
        String[] types = App.getResStringArray(R.array.feedback_type);
        for (int i = 0; i < types.length; i++) {
            RadioButton type = new RadioButton(getActivity());
            // Ids start at 1 so that the checked id equals the 1-based index the server receives;
            // for example, the third type gets id 3.
            type.setId(i + 1);
            type.setText(types[i]);
            rgFeedbackType.addView(type);
        }
        // Selects the first type up front, so a submit without a choice sends type 1.
        rgFeedbackType.check(1);
        tvFeedbackSubmit.setOnClickListener(v -> submit());
        loadFeedback();
    }

    private void submit() {
        String content = etFeedbackContent.getText().toString().trim();
        // Whitespace-only text trims to empty and is refused with a toast; no request is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showResText(R.string.feedback_empty);
            return;
        }
        // Disabled so that a second tap cannot send the same feedback while the request runs.
        tvFeedbackSubmit.setEnabled(false);
        // Kept in compositeDisposable so the subscription can be cleared along with the fragment's
        // others.
        compositeDisposable.add(ApiClient.Companion.getApiService()
                .feedback_put(rgFeedbackType.getCheckedRadioButtonId(), content)
                .compose(RxSchedulers.io_main())
                .subscribe(this::onSubmitted, this::onSubmitError));
    }

    private void onSubmitted(BaseResponseModel<FeedBack> model) {
        tvFeedbackSubmit.setEnabled(true);
        // The text is cleared only on success, so after an error it is still there for another
        // try.
        etFeedbackContent.setText(null);
        ToastUtils.showSuccessRes(R.string.feedback_success);
        // The response carries the updated feedback, so the list is redrawn without a separate
        // feedback_get.
        showFeedback(model.getItems());
    }

    private void onSubmitError(Throwable e) {
        tvFeedbackSubmit.setEnabled(true);
        // Shows the error's own message when it has one, otherwise the feedback_fail string.
        ToastUtils.showText(TextUtils.isEmpty(e.getMessage()) ? App.getResString(R.string.feedback_fail) : e.getMessage());
    }

    private void loadFeedback() {
        // Fetches page 1 only; on error the count is blanked and any rows already shown stay.
        ApiClient.Companion.getApiService()
                .feedback_get(1)
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(model -> showFeedback(model.getItems()), e -> tvFeedbackCount.setText(null)));
    }

    private void showFeedback(FeedBack feedBack) {
        // Removing the rows first makes each call a full redraw, so results from loading and from
        // submitting don't pile up.
        llFeedbackList.removeAllViews();
        // A null result or a count of 0 leaves the list empty and the count blank.
        if (feedBack == null || feedBack.count == 0) {
            tvFeedbackCount.setText(null);
            return;
        }
        tvFeedbackCount.setText(App.getResString(R.string.feedback_count, feedBack.count));
        // The count can show even when items is null; in that case no rows are added.
        if (feedBack.items == null) {
            return;
        }
        for (FeedBackMessage message : feedBack.items) {
            // Each row is inflated with the list as its parent for layout params but not attached,
            // then added explicitly.
            TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_feedback, llFeedbackList, false);
            row.setText(message.content);
            llFeedbackList.addView(row);
        }
    }
}
