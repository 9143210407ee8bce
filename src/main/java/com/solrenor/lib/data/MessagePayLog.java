/*
 * Holds one payment record and turns it into display strings. The five label methods read only
 * their info argument, not this instance. Each switches on moneytype and picks string resources
 * through FUIKit.getString. The sign of amount sets the direction: a positive amount counts as
 * incoming, and zero or a negative amount as outgoing. A null info, or a moneytype none of them
 * lists such as 10 or 12, yields an empty string from each.
 */
package com.solrenor.lib.data;

import com.solrenor.R;
import com.solrenor.lib.FUIKit;

public class MessagePayLog {
    public int amount;
    public int cointype;
    /**
     * Selects the branch in every label method; the handled values are 1 to 9, 11 and 13 to 18.
     */
    public int moneytype;
    public String orderid;
    /**
     * getTitleContent appends it right after the direction text for types 1, 2, 3 and 9; a null
     * value is appended as the text "null".
     */
    public String othername;
    public int otheruid;
    public int outcointype;
    public int ptime;
    public String remarks;
    public int uid;

    /**
     * The accessors read and write the public fields directly, with no checks; the label methods
     * below read only amount, moneytype and othername from their argument.
     */
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCointype() {
        return cointype;
    }

    public void setCointype(int cointype) {
        this.cointype = cointype;
    }

    public int getMoneytype() {
        return moneytype;
    }

    public void setMoneytype(int moneytype) {
        this.moneytype = moneytype;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOthername() {
        return othername;
    }

    public void setOthername(String othername) {
        this.othername = othername;
    }

    public int getOtheruid() {
        return otheruid;
    }

    public void setOtheruid(int otheruid) {
        this.otheruid = otheruid;
    }

    public int getOutcointype() {
        return outcointype;
    }

    public void setOutcointype(int outcointype) {
        this.outcointype = outcointype;
    }

    public int getPtime() {
        return ptime;
    }

    public void setPtime(int ptime) {
        this.ptime = ptime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Heading of the record. For example, moneytype 7 with amount 100 gives noticeWithdraw and
     * with amount -100 gives noticeRecharge, while types 4 and 13 to 18 give noticeReceipt
     * whatever the sign.
     */
    public String getPayTitle(MessagePayLog info) {
        if (info == null) {
            return "";
        }
        String text = "";
        boolean isIn = info.amount > 0;
        int type = info.moneytype;
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 9:
                // Types 1, 2, 3 and 9 choose by direction: for example moneytype 1 with amount
                // -500 gives paymentVoucher, and with 500 gives noticeReceipt.
                text = FUIKit.getString(isIn ? R.string.noticeReceipt : R.string.paymentVoucher);
                break;
            case 4:
                text = FUIKit.getString(R.string.noticeReceipt);
                break;
            case 6:
                text = FUIKit.getString(R.string.redRefund);
                break;
            case 7:
                text = FUIKit.getString(isIn ? R.string.noticeWithdraw : R.string.noticeRecharge);
                break;
            case 5:
            case 11:
                // Types 5 and 11 always give paymentVoucher, even with a positive amount.
                text = FUIKit.getString(R.string.paymentVoucher);
                break;
            case 8:
                text = FUIKit.getString(R.string.noticeRefund);
                break;
            case 13:
                text = FUIKit.getString(R.string.noticeReceipt);
                break;
            case 14:
                text = FUIKit.getString(R.string.noticeReceipt);
                break;
            case 15:
                text = FUIKit.getString(R.string.noticeReceipt);
                break;
            case 16:
                text = FUIKit.getString(R.string.noticeReceipt);
                break;
            case 17:
                text = FUIKit.getString(R.string.noticeReceipt);
            case 18:
                text = FUIKit.getString(R.string.noticeReceipt);
                break;
        }
        return text;
    }

    /**
     * Kind of transaction. Only types 3 and 7 depend on direction: moneytype 3 with amount 200
     * gives RedIncome and with -200 gives bodySendRed. Types 13 to 18 all give systemReward.
     */
    public String getPayType(MessagePayLog info) {
        if (info == null) {
            return "";
        }
        String text = "";
        boolean isIn = info.amount > 0;
        int type = info.moneytype;
        switch (type) {
            case 1:
                text = FUIKit.getString(R.string.collectionTransfer);
                break;
            case 2:
                text = FUIKit.getString(R.string.phoneTransfer);
                break;
            case 3:
                text = FUIKit.getString(isIn ? R.string.RedIncome : R.string.bodySendRed);
                break;
            case 4:
            // Types 4 and 5 match a case that sets nothing, so they return an empty string just
            // like unlisted types.
            case 5:
                break;
            case 6:
                text = FUIKit.getString(R.string.redRefund);
                break;
            case 7:
                text = FUIKit.getString(isIn ? R.string.withdrawNum : R.string.rechargeNumber);
                break;
            case 8:
                text = FUIKit.getString(R.string.withdrawFail);
                break;
            case 9:
                text = FUIKit.getString(R.string.friendTransmit);
                break;
            case 11:
                text = FUIKit.getString(R.string.payForIt);
                break;
            case 13:
                text = FUIKit.getString(R.string.systemReward);
                break;
            case 14:
                text = FUIKit.getString(R.string.systemReward);
                break;
            case 15:
                text = FUIKit.getString(R.string.systemReward);
                break;
            case 16:
                text = FUIKit.getString(R.string.systemReward);
                break;
            case 17:
                text = FUIKit.getString(R.string.systemReward);
                break;
            case 18:
                text = FUIKit.getString(R.string.systemReward);
                break;
        }
        return text;
    }

    /**
     * Status line. For types 1, 2, 3, 7 and 9 an incoming amount gives depositedWallet, and an
     * outgoing one gives transferSuccess, sendSuccess for 3 or balanceDeposited for 7; the
     * remaining types have a fixed result.
     */
    public String getPayStatus(MessagePayLog info) {
        if (info == null) {
            return "";
        }
        String text = "";
        boolean isIn = info.amount > 0;
        int type = info.moneytype;
        switch (type) {
            case 1:
                text = FUIKit.getString(isIn ? R.string.depositedWallet : R.string.transferSuccess);
                break;
            case 2:
                text = FUIKit.getString(isIn ? R.string.depositedWallet : R.string.transferSuccess);
                break;
            case 3:
                text = FUIKit.getString(isIn ? R.string.depositedWallet : R.string.sendSuccess);
                break;
            case 4:
            // Types 4 and 5 leave the text empty here as well.
            case 5:
                break;
            case 6:
                text = FUIKit.getString(R.string.depositedWallet);
                break;
            case 7:
                text = FUIKit.getString(isIn ? R.string.depositedWallet : R.string.balanceDeposited);
                break;
            case 8:
                text = FUIKit.getString(R.string.depositedWallet);
                break;
            case 9:
                text = FUIKit.getString(isIn ? R.string.depositedWallet : R.string.transferSuccess);
                break;
            case 11:
                text = FUIKit.getString(R.string.paySuccess);
                break;
            case 13:
                text = FUIKit.getString(R.string.depositedWallet);
                break;
            case 14:
                text = FUIKit.getString(R.string.depositedWallet);
                break;
            case 15:
                text = FUIKit.getString(R.string.depositedWallet);
                break;
            case 16:
                text = FUIKit.getString(R.string.depositedWallet);
                break;
            case 17:
                text = FUIKit.getString(R.string.depositedWallet);
                break;
            case 18:
                text = FUIKit.getString(R.string.depositedWallet);
        }
        return text;
    }

    /**
     * Descriptive title. For example, moneytype 2 with amount 50 joins phoneTransfer, "-",
     * fromBody and othername, and with -50 it uses toBody instead; types 3 and 9 follow the same
     * pattern with their own leading text.
     */
    public String getTitleContent(MessagePayLog info) {
        if (info == null) {
            return "";
        }
        String text = "";
        boolean isIn = info.amount > 0;
        int type = info.moneytype;
        switch (type) {
            case 1:
                // Type 1 has no hyphen; the direction text is followed directly by othername.
                text = FUIKit.getString(isIn ? R.string.moneyFrom : R.string.moneyToBody) + info.othername;
                break;
            case 2:
                text = FUIKit.getString(R.string.phoneTransfer) + "-" + FUIKit.getString(isIn ? R.string.fromBody : R.string.toBody) + info.othername;
                break;
            case 3:
                text = FUIKit.getString(R.string.redpacketss) + "-" + FUIKit.getString(isIn ? R.string.fromBody : R.string.toBody) + info.othername;
                break;
            case 4:
                text = FUIKit.getString(R.string.recharge);
                break;
            case 6:
                text = FUIKit.getString(R.string.redRefund);
                break;
            case 7:
                // Type 7 joins transfer, a hyphen and a direction label, with no othername.
                text = FUIKit.getString(R.string.transfer) + "-" + FUIKit.getString(isIn ? R.string.accountTransfer : R.string.transferAccount);
                break;
            case 8:
                text = FUIKit.getString(R.string.withdrawRefundFail);
                break;
            case 5:
                text = FUIKit.getString(R.string.withdraw);
                break;
            case 9:
                text = FUIKit.getString(R.string.friendTransmit) + "-" + FUIKit.getString(isIn ? R.string.fromBody : R.string.toBody) + info.othername;
                break;
            case 11:
                text = FUIKit.getString(R.string.gameRecharge);
                break;
            case 13:
                text = FUIKit.getString(R.string.sign);
                break;
            case 14:
                text = FUIKit.getString(R.string.exchangeGoods);
                break;
            case 15:
                text = FUIKit.getString(R.string.todayFirstMessage);
                break;
            case 16:
                text = FUIKit.getString(R.string.todayLookVideo);
                break;
            case 17:
                text = FUIKit.getString(R.string.vipReward);
                break;
            case 18:
                text = FUIKit.getString(R.string.inviteReward);
                break;
        }
        return text;
    }

    /**
     * Label for the amount field. Types 4, 5 and 6 always give amountCollected, and 7 gives
     * withdrawalAmount when positive and rechargeAmount otherwise. Types 13 to 18 use the same
     * resources as getTitleContent, so both methods return equal text for them.
     */
    public String getPayTitleType(MessagePayLog info) {
        if (info == null) {
            return "";
        }
        String text = "";
        boolean isIn = info.amount > 0;
        int type = info.moneytype;
        switch (type) {
            case 1:
                text = FUIKit.getString(isIn ? R.string.amountCollected : R.string.paymentAmount);
                break;
            case 2:
                text = FUIKit.getString(isIn ? R.string.amountCollected : R.string.paymentAmount);
                break;
            case 3:
                text = FUIKit.getString(isIn ? R.string.amountCollected : R.string.paymentAmount);
                break;
            case 4:
            case 5:
                text = FUIKit.getString(R.string.amountCollected);
                break;
            case 6:
                text = FUIKit.getString(R.string.amountCollected);
                break;
            case 7:
                text = FUIKit.getString(isIn ? R.string.withdrawalAmount : R.string.rechargeAmount);
                break;
            case 8:
                // Type 8 gives refundAmount regardless of sign, matching the fixed refund wording
                // of the other methods for this type.
                text = FUIKit.getString(R.string.refundAmount);
                break;
            case 9:
                text = FUIKit.getString(isIn ? R.string.amountCollected : R.string.paymentAmount);
                break;
            case 11:
                text = FUIKit.getString(R.string.payAmount);
                break;
            case 13:
                text = FUIKit.getString(R.string.sign);;
                break;
            case 14:
                text = FUIKit.getString(R.string.exchangeGoods);
                break;
            case 15:
                text = FUIKit.getString(R.string.todayFirstMessage);
                break;
            case 16:
                text = FUIKit.getString(R.string.todayLookVideo);
                break;
            case 17:
                text = FUIKit.getString(R.string.vipReward);
                break;
            case 18:
                text = FUIKit.getString(R.string.inviteReward);
                break;
        }
        return text;
    }
}
