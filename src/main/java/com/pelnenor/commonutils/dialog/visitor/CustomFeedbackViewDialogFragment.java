/*
 * Adds an HTML template to the visitor feedback dialog. The parent's onViewCreated first fills the
 * usual fields and buttons, then the WebView is shown and loaded with the template set beforehand.
 */
package com.pelnenor.commonutils.dialog.visitor;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.pelnenor.commonutils.R;

/** The result of a visitor's event shown with the project's own feedback template (HTML). */
public class CustomFeedbackViewDialogFragment extends FeedbackViewDialogFragment {

    private String feedbackViewTemplate;

    public static CustomFeedbackViewDialogFragment newInstance() {
        return new CustomFeedbackViewDialogFragment();
    }

    /**
     * Must be called before the view is created, because the template is read only in
     * onViewCreated.
     */
    public void setFeedbackViewTemplate(String feedbackViewTemplate) {
        this.feedbackViewTemplate = feedbackViewTemplate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView template = view.findViewById(R.id.web_feedback_template);
        template.setVisibility(View.VISIBLE);
        // A null template loads an empty page. With a null base URL, relative links in the HTML
        // have nothing to resolve against.
        template.loadDataWithBaseURL(null, feedbackViewTemplate != null ? feedbackViewTemplate : "", "text/html", "UTF-8", null);
    }
}
