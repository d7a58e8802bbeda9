/*
 * Shows a purchase-choice dialog for one order. The caller stores the order details and a result
 * callback with initData, the view is inflated from named resources, and setUiBeforeShow fills in
 * the name and price and wires the buttons. Leaving by the close button or the back key reports
 * SDK_PAY_CANCEL and shows the floating window again. One entry hands the product, order, price
 * and notify URL to PayManager.launcherGooglePay; the other opens a PayingDialog on
 * otherPaymentUrl and queues the order ID with PayAnalyze, and both share PayManager's
 * lastClickTime to drop rapid repeat clicks.
 */
package com.solrotra.sdk.oversea.na.module.pay.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.pay.PayManager;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyze;

import java.util.Currency;

public class PaymentSelectDialog extends BaseDialog<PaymentSelectDialog> {

    // 关闭按钮
    private ImageButton closeBtn;
    // 商品名称
    private TextView goodsNameTv;
    // 商品名称
    private String goodsName;
    // 商品金额
    private TextView goodsMoneyTv;
    // 商品金额
    private String goodsMoney;
    // 货币
    private String payCurrency;


    // Google一键支付
    private LinearLayout googlePayLy;
    // 其他支付入口
    private LinearLayout otherPayLy;
    // 当前的productID,orderID
    private String currentProductID;
    private String currentOrderID;
    /**
     * Loaded by the PayingDialog opened from the other-payment entry.
     */
    private String otherPaymentUrl;
    /**
     * Handed to PayManager.launcherGooglePay together with the order.
     */
    private String notifyUrl;
    private String checkBillingUrl;

    // 支付回调
    private RastarCallback mPayCallback;

    private long lastClickTime = 0L;

    public PaymentSelectDialog(Context ctx) {
        super(ctx);
    }

    /**
     * Stores every value the listeners read later, so it has to run before the dialog is shown;
     * callback must be non-null, because both cancel paths call it without a check.
     */
    public void initData(String productID, String orderID, String otherPaymentUrl, String notifyUrl, String checkBillingUrl, String goodsName, String goodsMoney, String payCurrency, RastarCallback callback) {
        this.currentProductID = productID;
        this.currentOrderID = orderID;
        this.otherPaymentUrl = otherPaymentUrl;
        this.notifyUrl = notifyUrl;
        this.checkBillingUrl = checkBillingUrl;
        this.goodsName = goodsName;
        this.goodsMoney = goodsMoney;
        this.payCurrency = payCurrency;
        this.mPayCallback = callback;
    }

    @Override
    public View onCreateView() {
        // Layout and view IDs are resolved from resource names at runtime, so renaming an ID in
        // the layout means changing the matching string here.
        View containerView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_pay_payment_dialog", mContext), null);
        closeBtn = (ImageButton) containerView.findViewById(ResourcesUtils.getID("rs_ppd_close_btn", mContext));
        goodsNameTv = (TextView) containerView.findViewById(ResourcesUtils.getID("rs_ppd_goods_name_tv", mContext));
        goodsMoneyTv = (TextView) containerView.findViewById(ResourcesUtils.getID("rs_ppd_goods_price_tv", mContext));
        googlePayLy = (LinearLayout) containerView.findViewById(ResourcesUtils.getID("rs_ppd_google_payment_ly", mContext));
        otherPayLy = (LinearLayout) containerView.findViewById(ResourcesUtils.getID("rs_ppd_other_payment_ly", mContext));
        // The back key cancels the dialog and fires the listener below, but touches outside do
        // not, so the close button and the back key are the only ways out other than a purchase
        // entry.
        setCancelable(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d("user cancel pay. on click back key down.");
                mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_CANCEL, null, "user cancel pay."));
                // 显示浮窗
                FloatWindowManager.getInstance().show();
            }
        });
        setCanceledOnTouchOutside(false);
        return containerView;
    }

    // 初始化数据
    @Override
    public void setUiBeforeShow() {
        goodsNameTv.setText(goodsName);
        // Currency.getInstance needs an ISO 4217 code, throwing IllegalArgumentException otherwise
        // and NullPointerException on null; the symbol follows the default locale, e.g. "USD" with
        // "4.99" shows "$4.99" in a US locale.
        Currency currency = Currency.getInstance(payCurrency);
        String currentSymbol = currency.getSymbol();
        goodsMoneyTv.setText(currentSymbol + goodsMoney);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the OnCancelListener, so the cancel result is sent
                // explicitly here and each exit reports it exactly once.
                dismiss();
                LogUtils.d("user cancel pay. on click cancel btn.");
                mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_CANCEL, null, "user cancel pay."));
                // 显示浮窗
                FloatWindowManager.getInstance().show();
            }
        });
        // Google一键支付
        googlePayLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timestamp lives on the PayManager singleton, so this one-second window is
                // shared with the other entry; e.g. after a click at 4500, a click at 5000 is
                // ignored, one at 5800 is ignored too, and one at 6900 goes through.
                long currentTime = System.currentTimeMillis();
                if (currentTime - PayManager.getInstance().lastClickTime > 1000) {
                    PayManager.getInstance().lastClickTime = currentTime;
                    PayManager.getInstance().launcherGooglePay(currentProductID, goodsName, currentOrderID, goodsMoney, notifyUrl);
                    // Closed with dismiss() rather than cancel(), so no SDK_PAY_CANCEL is sent on
                    // this path.
                    dismiss();
                }
                // Runs for ignored clicks too, which is why steady tapping keeps pushing the
                // window forward.
                PayManager.getInstance().lastClickTime = currentTime;
            }
        });

        // 其他支付方式
        otherPayLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - PayManager.getInstance().lastClickTime > 1000) {
                    PayManager.getInstance().lastClickTime = currentTime;
                    PayingDialog payingDialog = new PayingDialog(mContext);
                    // The same callback is passed on, together with the URL to load.
                    payingDialog.init(mPayCallback, otherPaymentUrl);
                    if (payingDialog.isShowing()) {
                        payingDialog.dismiss();
                    }
                    // Dismissed rather than cancelled before the next dialog appears, so the
                    // cancel listener does not run.
                    if (isShowing()) {
                        dismiss();
                    }
                    // The order ID is queued with PayAnalyze before the paying dialog is shown.
                    PayAnalyze.getInstance().inQueue(currentOrderID);
                    payingDialog.show();
                }
                PayManager.getInstance().lastClickTime = currentTime;
            }
        });

    }

    @Override
    public void setMaxHeight() {
        // Allows the dialog to reach the full screen height in pixels; mMaxHeight and
        // mDisplayMetrics belong to BaseDialog.
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

}
