/*
 * Shows a non-cancelable purchase dialog that offers one or two plans plus an optional full-term
 * upgrade, and reports the outcome to a listener. The factories pack texts, prices and plan
 * identifiers into the fragment arguments. onCreateView reads them back, rebuilds the plan values
 * and wires each buy button to the host BillingActivity's doPurchase, passing the email that
 * onViewCreated loads. The purchase result does not come back from that call: it arrives later as
 * a MembershipPurchasedEvent on the default EventBus, to which the dialog stays registered from
 * onCreate to onDestroy. onEvent then calls purchaseError, asks for an email first, or goes
 * straight to handlePurchaseSuccess.
 */
package com.quaviria.android.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrino.Logger;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.billing.BillingActivity;
import com.quaviria.android.billing.BillingHelper;
import com.quaviria.android.data.PremiumObject;
import com.quaviria.android.events.MembershipPurchasedEvent;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

public class PremiumOnlyDialog extends BaseDialog {
    /**
     * Argument bundle keys. The factory writes them and onCreateView reads them back, so both
     * sides must use the same key for each value.
     */
    private static final String TITLE_TAG = "title";
    private static final String TOTALLY_PREMIUM_PRICE = "totally_premium_price";
    private static final String LINK_TEXT_TAG = "link_text";
    private static final String LINK_TEXT_TAG2 = "link_text2";
    private static final String PRICE_TAG = "price";
    private static final String PRICE_TAG2 = "price2";
    private static final String TEXT1_TAG = "text1";
    private static final String TEXT2_TAG = "text2";
    private static final String TEXT3_TAG = "text3";
    //memebership option
    private static final String PLAN_TAG = "plan_option";
    /**
     * PLAN_TAG and PLAN_ID are stored together because isEqualAny needs both the string value and
     * the numeric ID to rebuild a plan.
     */
    private static final String PLAN_ID = "plan_option_id";
    //memebership option
    private static final String PLAN_TAG2 = "plan_option2";
    /**
     * The second-plan keys are written only when a second plan is given. onCreateView checks
     * PLAN_TAG2 to decide whether to set up the second buy button.
     */
    private static final String PLAN_ID2 = "plan_option_id2";
    /**
     * Kept in a field rather than in the arguments, so it is set only through getInstance. Each
     * click handler and onEvent checks it for null before using it.
     */
    private IPremiumOnlyDialogListener mListener;
    private View mView;
    /**
     * Filled in onViewCreated, after the click handlers exist. The handlers read it only when
     * clicked, so they see the loaded value.
     */
    private String mEmail;
    /**
     * handleClose runs for the close button and the back key. handleGoPremium runs after a
     * full-term purchase, and handleBuyRequest after each other handled plan. purchaseError runs
     * for a failed purchase event.
     */
    public interface IPremiumOnlyDialogListener {
        public void handleClose();
        public void handleGoPremium();
        public void purchaseError();
        public void handleBuyRequest(BillingHelper.MemberPlanEnum plan);

    }

    /**
     * Single-plan form. It passes empty strings for the second link text and price and a null
     * second plan, so PLAN_TAG2 is never written and the second button is left untouched.
     */
    public static PremiumOnlyDialog getInstance(IPremiumOnlyDialogListener listener, String linkText,
            String  price,String text1,  String text2, String text3, BillingHelper.MemberPlanEnum planOption,
            String totallyPremiumPrice, String title) {
        return getInstance(listener,linkText, "", price, "", text1, text2, text3,  planOption,
                           null,
                           totallyPremiumPrice,
                           title);
    }

    /**
     * planOption must be non-null because getVal is called on it below. planOption2 may be null.
     */
    public static PremiumOnlyDialog getInstance(IPremiumOnlyDialogListener listener, String linkText,String linkText2,
            String  price, String price2, String text1,  String text2, String text3,
            BillingHelper.MemberPlanEnum planOption, BillingHelper.MemberPlanEnum planOption2,
            String totallyPremiumPrice, String title) {
        PremiumOnlyDialog dialog = new PremiumOnlyDialog();
        dialog.mListener = listener;

        dialog.setStyle(STYLE_NO_TITLE, R.style.Theme_Weeks40_CustomDialog);
        // With cancelation off, the back key no longer closes the dialog by default. The key
        // listener in onCreateView handles it instead.
        dialog.setCancelable(false);

        Bundle bundle = new Bundle();
        bundle.putString(TITLE_TAG, title);
        bundle.putString(TOTALLY_PREMIUM_PRICE, totallyPremiumPrice);

        bundle.putString(LINK_TEXT_TAG, linkText);
        bundle.putString(PRICE_TAG, price);

        bundle.putString(LINK_TEXT_TAG2, linkText2);
        bundle.putString(PRICE_TAG2, price2);

        // Empty texts are left out of the bundle, so they read back as null and showTextOrHide
        // hides their views. Null and empty are treated the same.
        if (!TextUtils.isEmpty(text1)) bundle.putString(TEXT1_TAG, text1);
        if (!TextUtils.isEmpty(text2)) bundle.putString(TEXT2_TAG, text2);
        if (!TextUtils.isEmpty(text3)) bundle.putString(TEXT3_TAG, text3);

        bundle.putString(PLAN_TAG, planOption.getVal());
        bundle.putInt(PLAN_ID, planOption.getID());


        if (planOption2 != null) {
            bundle.putString(PLAN_TAG2, planOption2.getVal());
            bundle.putInt(PLAN_ID2, planOption2.getID());
        }

        dialog.setArguments(bundle);

        return dialog;
    }


    @Override
    public void onStart() {
        // Tracked on every start, so the screen is logged again each time the dialog returns to
        // the foreground.
        Track.trackScreen(getActivity().getBaseContext(), "payment-popup");
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();

        String linkText = bundle.getString(LINK_TEXT_TAG);
        String price = bundle.getString(PRICE_TAG);

        String linkText2 = bundle.getString(LINK_TEXT_TAG2);
        String price2 = bundle.getString(PRICE_TAG2);

        String text1 = bundle.getString(TEXT1_TAG);
        String text2 = bundle.getString(TEXT2_TAG);
        String text3 = bundle.getString(TEXT3_TAG);
        String title = bundle.getString(TITLE_TAG);
        String totallyPremiumPrice = bundle.getString(TOTALLY_PREMIUM_PRICE);
        // Rebuilt from the stored string and ID. It is final so the buy button's click handler can
        // capture it.
        final BillingHelper.MemberPlanEnum plan = BillingHelper.MemberPlanEnum.isEqualAny(
                bundle.getString(PLAN_TAG),
                bundle.getInt(PLAN_ID));

        // Because the dialog is non-cancelable, back is handled here. On key release it tracks the
        // close, notifies handleClose and dismisses, the same path as the close button.
        getDialog().setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                            Track.trackScreen(getActivity().getBaseContext(), "payment-popup-closed");

                            if (mListener != null) {
                                mListener.handleClose();
                            }
                            dismiss();
                        }
                        // Returns true for every key, including the back press-down, so no key
                        // event reaches the dialog's default handling.
                        return true;
                    }
                });

        mView = inflater.inflate(R.layout.dialog_premium_only, container);
        if (title != null) {
            ((TextView)mView.findViewById(R.id.dialog_premium_only_title)).setText(title);
        }

        mView.findViewById(R.id.dialog_premium_only_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Track.trackScreen(getActivity().getBaseContext(), "payment-popup-closed");
                if (mListener != null) {
                    mListener.handleClose();
                }
                dismiss();
            }
        });

        // A click starts a purchase only when a listener is set. The cast requires the host
        // activity to be a BillingActivity.
        mView.findViewById(R.id.dialog_premium_only_buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    Logger.i("totally_pregnant", "buying option1");
                    ((BillingActivity)getActivity()).doPurchase(plan, mEmail);
                }
            }
        });

        final Button totallyPremiumBtn = ((Button)mView.findViewById(R.id.dialog_premium_only_go_premium_btn));

        // The full-term offer depends on the app's stored premium plan. If that plan is already
        // FULL_TERM, the button and the third text are hidden.
        PremiumObject po = ((WeeksApp) getActivity().getApplication()).getPremiumObject();

        // Three cases. If the stored plan is FULL_TERM, the offer is hidden. If a price was given,
        // the price is appended to the label and the button buys FULL_TERM. Otherwise the offer is
        // hidden as well.
        if (po != null && po.getPlanId() == BillingHelper.MemberPlanEnum.FULL_TERM.getID()) {
            totallyPremiumBtn.setVisibility(View.GONE);
            mView.findViewById(R.id.dialog_premium_only_third_content).setVisibility(View.GONE);
        } else if (totallyPremiumPrice != null) {
            // Appends the price to the layout's label: a label "Upgrade" with price "4.99" becomes
            // "Upgrade 4.99".
            totallyPremiumBtn.setText(totallyPremiumBtn.getText() + " " + totallyPremiumPrice);
            totallyPremiumBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                        public void onClick(View v) {
                    if (mListener != null) {
                        Logger.i("totally_pregnant", "buying full term membership");
                        ((BillingActivity)getActivity()).doPurchase(BillingHelper.MemberPlanEnum.FULL_TERM, mEmail);
                    }
                }
            });
        } else {
            totallyPremiumBtn.setVisibility(View.GONE);
            mView.findViewById(R.id.dialog_premium_only_third_content).setVisibility(View.GONE);
        }

        ((TextView)mView.findViewById(R.id.dialog_premium_only_buy_btn)).
        setText(linkText + " " + price);
        // showTextOrHide only sets text or hides, and never makes a view visible. A third text
        // hidden above therefore stays hidden even when text3 is non-empty.
        showTextOrHide(R.id.dialog_premium_only_third_content, text3);
        showTextOrHide(R.id.dialog_premium_only_second_content, text2);
        showTextOrHide(R.id.dialog_premium_only_first_content,  text1);

        // This block runs only when a second plan was stored, which happens only when planOption2
        // was non-null.
        if (bundle.getString(PLAN_TAG2) != null) {
            final BillingHelper.MemberPlanEnum plan2 = BillingHelper.MemberPlanEnum.isEqualAny(
                    bundle.getString(PLAN_TAG2),
                    bundle.getInt(PLAN_ID2));

        // The second buy button is made visible explicitly, since only this path uses it.
        View v = mView.findViewById(R.id.dialog_premium_only_buy_btn_2);
        v.setVisibility(View.VISIBLE);

        // v already is the second buy button. findViewById on a view matches its own id, so the
        // listener is attached to v itself.
        v.findViewById(R.id.dialog_premium_only_buy_btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    Logger.i("totally_pregnant", "buying option2");
                    ((BillingActivity)getActivity()).doPurchase(plan2, mEmail);
                }
            }
        });

            ((TextView)mView.findViewById(R.id.dialog_premium_only_buy_btn_2)).
            setText(linkText2 + " " +  price2);

        }

        return mView;
    }


    /**
     * If the text is null or empty, the view is set to GONE. Otherwise its text is set and its
     * current visibility is left as it is.
     */
    private void showTextOrHide(int textViewResId, String text) {
        if (TextUtils.isEmpty(text)) {
            ((TextView)mView.findViewById(textViewResId)).setVisibility(View.GONE);
        } else {
            ((TextView)mView.findViewById(textViewResId)).setText(text);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The email is read from the application object each time the view is created.
        mEmail = ((WeeksApp) getActivity().getApplication()).getUserEmail();
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * EventBus calls this for every MembershipPurchasedEvent posted while the dialog is
     * registered. A failed purchase calls purchaseError. A success with a valid email finishes at
     * once. A success without a valid email first shows an email prompt, and finishes when that
     * prompt closes.
     */
    public void onEvent(final MembershipPurchasedEvent e) {
        if (mListener != null) {
            if (!e.didPurchased()) {
                Logger.i("totally_pregnant", "purchase failed!");
                mListener.purchaseError();
            } else if (Utils.isValidEmailAddress(mEmail)){
                handlePurchaseSuccess(e);
            } else {
                // Purchases of classes get their own prompt text. Every other plan uses the
                // general text.
                int textResource;
                if ((e.getPlan() == BillingHelper.MemberPlanEnum.CLASSES_BUNDLE_PURCHASE) ||
                    e.getPlan() == BillingHelper.MemberPlanEnum.CLASSES_CHAPTER_PURCHASE) {
                    textResource = R.string.dialog_email_request_text_classes;
                } else {
                    textResource = R.string.dialog_email_request_text_general;
                }

                EmailRequestDialog.EmailRequestListener listener = new EmailRequestDialog.EmailRequestListener() {
                    @Override
                    public void handleClose() {
                        handlePurchaseSuccess(e);
                    }
                };
                // Shown through the child fragment manager, so the email prompt belongs to this
                // dialog. Its close callback then completes the success handling.
                EmailRequestDialog.getInstance(listener, textResource)
                                  .show(getChildFragmentManager(), "EmailRequestDialog");
            }
        } else {
            Logger.i("totally_pregnant", "no listener was provided to premiumOnlyDialog");
        }
    }

    /**
     * Maps the purchased plan to a tracking label and a listener call, then dismisses. FULL_TERM
     * calls handleGoPremium; question, video pack, class chapter and class bundle call
     * handleBuyRequest. For any other plan nothing happens and the dialog stays open.
     */
    private void handlePurchaseSuccess(MembershipPurchasedEvent e) {
        if (e.getPlan() == BillingHelper.MemberPlanEnum.FULL_TERM) {
            Logger.i("totally_pregnant", "full term membership was bought!");
            Track.trackEvent(getActivity().getBaseContext(), "payment", "close", "full-term", -1L);
            mListener.handleGoPremium();
            dismiss();
        } else if (e.getPlan() == BillingHelper.MemberPlanEnum.ASK_QUESTION) {
            Logger.i("totally_pregnant", "question was bought!");
            Track.trackEvent(getActivity().getBaseContext(), "payment", "close", "question", -1L);
            mListener.handleBuyRequest(e.getPlan());
            dismiss();
        } else if (e.getPlan() == BillingHelper.MemberPlanEnum.VIDEO_PACK) {
            Logger.i("totally_pregnant", "video pack was bought!");
            Track.trackEvent(getActivity().getBaseContext(), "payment", "close", "video-pack", -1L);
            mListener.handleBuyRequest(e.getPlan());
            dismiss();
        } else if (e.getPlan() == BillingHelper.MemberPlanEnum.CLASSES_CHAPTER_PURCHASE) {
            Track.trackEvent(getActivity().getBaseContext(), "payment", "close", "class-chapter", -1L);
            Logger.i("totally_pregnant", "class chapter was bought!");
            mListener.handleBuyRequest(e.getPlan());
            dismiss();
        } else if (e.getPlan() == BillingHelper.MemberPlanEnum.CLASSES_BUNDLE_PURCHASE) {
            Track.trackEvent(getActivity().getBaseContext(), "payment", "close", "class-bundle", -1L);
            Logger.i("totally_pregnant", "class bundle was bought!");
            mListener.handleBuyRequest(e.getPlan());
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration must stay paired with the unregister in onDestroy, because EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
