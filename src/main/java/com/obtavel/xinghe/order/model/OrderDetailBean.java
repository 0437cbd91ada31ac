/*
 * Holds one order's full record: an order-level info object plus lists of product lines, shipping
 * entries, payments, status steps and outbound-stock entries. Every nested type is a plain holder
 * whose accessors store and return values unchanged, so no field is derived from another and no
 * list is copied. Money, dates and status fields are strings, while the IfAllow* flags, IsActivity
 * and a few ids and counts are ints. Product lines nest their own bundled records through
 * DetailsBean.BindingProDetailsBean, which is a different class from the same-named type in
 * BindOrderDetailBean.
 */
package com.obtavel.xinghe.order.model;

import java.util.List;

public class OrderDetailBean {

    /**
     * OrderInfo and each list start as null, so code reading them, for example
     * getDetails().size(), has to check for null first.
     */
    private OrderInfoBean OrderInfo;
    private List<DetailsBean> Details;
    private List<ExpressInfoBean> ExpressInfo;
    private List<PayInfoBean> PayInfo;
    private List<StateFlowBean> StateFlow;
    private List<StoreOutInfoBean> StoreOutInfo;

    public OrderInfoBean getOrderInfo() {
        return OrderInfo;
    }

    /**
     * Stores the reference passed in, including null, replacing any earlier OrderInfo.
     */
    public void setOrderInfo(OrderInfoBean OrderInfo) {
        this.OrderInfo = OrderInfo;
    }

    /**
     * Returns the list held by this bean, so changes made through it show up in later calls.
     */
    public List<DetailsBean> getDetails() {
        return Details;
    }

    /**
     * Replaces the whole Details list with the caller's list; items are neither merged with the
     * old list nor copied.
     */
    public void setDetails(List<DetailsBean> Details) {
        this.Details = Details;
    }

    public List<ExpressInfoBean> getExpressInfo() {
        return ExpressInfo;
    }

    public void setExpressInfo(List<ExpressInfoBean> ExpressInfo) {
        this.ExpressInfo = ExpressInfo;
    }

    public List<PayInfoBean> getPayInfo() {
        return PayInfo;
    }

    public void setPayInfo(List<PayInfoBean> PayInfo) {
        this.PayInfo = PayInfo;
    }

    public List<StateFlowBean> getStateFlow() {
        return StateFlow;
    }

    public void setStateFlow(List<StateFlowBean> StateFlow) {
        this.StateFlow = StateFlow;
    }

    public List<StoreOutInfoBean> getStoreOutInfo() {
        return StoreOutInfo;
    }

    public void setStoreOutInfo(List<StoreOutInfoBean> StoreOutInfo) {
        this.StoreOutInfo = StoreOutInfo;
    }

    /**
     * Order-level fields. CSStatus, ProofStatus and Status are strings here, whereas
     * OrderListBean.DataBean holds the same names as ints, so values cannot be compared across the
     * two beans without converting.
     */
    public static class OrderInfoBean {

        private String Address;
        private String CSStatus;
        private String DateAdded;
        /**
         * Discount, FinalMoney, PayMoney and PaySuccessAmount are strings; any sum or difference
         * between them, such as FinalMoney minus PaySuccessAmount, needs parsing first, and
         * Double.parseDouble, for one, throws on an empty string.
         */
        private String Discount;
        private String FinalMoney;
        private int IsActivity;
        private String Message;
        /**
         * OrderCode gets no format check here; a blank or null code passes through the setter
         * unchanged.
         */
        private String OrderCode;
        private String OrderStatusDesc;
        private String PayMoney;
        private String PaySuccessAmount;
        private String Phone;
        private String ProofDesc;
        private String ProofStatus;
        private String Receiver;
        private String Status;
        private String Supplier;
        /**
         * The receipt* fields start with a lower-case letter unlike the others, but their
         * accessors follow the same get/set pattern, so bean property names come out decapitalized
         * for both groups.
         */
        private String receiptAddress;
        private String receiptBankAccount;
        private String receiptBankName;
        private String receiptTaxId;
        private String receiptTitle;
        private String receiptType;
        /**
         * The IfAllow* flags are ints defaulting to 0, and nothing here restricts which values
         * they may hold.
         */
        private int IfAllowCancel;
        private int IfAllowConfirmGoods;
        /**
         * Each flag is its own field, so setting one does not change Status or any other flag;
         * keeping them consistent is left to the code that fills them.
         */
        private int IfAllowPay;
        private int IfAllowReturnGoods;
        private int IfAllowUploadProof;

        public int getIfAllowCancel() {
            return IfAllowCancel;
        }

        /**
         * The parameter differs from the field only in the case of its first letter, so the
         * unqualified assignment writes the field; renaming the parameter to IfAllowCancel would
         * make this a self-assignment that leaves the field unchanged.
         */
        public void setIfAllowCancel(int ifAllowCancel) {
            IfAllowCancel = ifAllowCancel;
        }

        public int getIfAllowConfirmGoods() {
            return IfAllowConfirmGoods;
        }

        public void setIfAllowConfirmGoods(int ifAllowConfirmGoods) {
            IfAllowConfirmGoods = ifAllowConfirmGoods;
        }

        public int getIfAllowPay() {
            return IfAllowPay;
        }

        public void setIfAllowPay(int ifAllowPay) {
            IfAllowPay = ifAllowPay;
        }

        public int getIfAllowReturnGoods() {
            return IfAllowReturnGoods;
        }

        public void setIfAllowReturnGoods(int ifAllowReturnGoods) {
            IfAllowReturnGoods = ifAllowReturnGoods;
        }

        public int getIfAllowUploadProof() {
            return IfAllowUploadProof;
        }

        public void setIfAllowUploadProof(int ifAllowUploadProof) {
            IfAllowUploadProof = ifAllowUploadProof;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getCSStatus() {
            return CSStatus;
        }

        public void setCSStatus(String CSStatus) {
            this.CSStatus = CSStatus;
        }

        /**
         * DateAdded is a string, so any ordering of orders by date depends on its text format
         * rather than on a parsed time.
         */
        public String getDateAdded() {
            return DateAdded;
        }

        public void setDateAdded(String DateAdded) {
            this.DateAdded = DateAdded;
        }

        public String getDiscount() {
            return Discount;
        }

        public void setDiscount(String Discount) {
            this.Discount = Discount;
        }

        public String getFinalMoney() {
            return FinalMoney;
        }

        public void setFinalMoney(String FinalMoney) {
            this.FinalMoney = FinalMoney;
        }

        public int getIsActivity() {
            return IsActivity;
        }

        public void setIsActivity(int IsActivity) {
            this.IsActivity = IsActivity;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public void setOrderCode(String OrderCode) {
            this.OrderCode = OrderCode;
        }

        public String getOrderStatusDesc() {
            return OrderStatusDesc;
        }

        public void setOrderStatusDesc(String OrderStatusDesc) {
            this.OrderStatusDesc = OrderStatusDesc;
        }

        public String getPayMoney() {
            return PayMoney;
        }

        public void setPayMoney(String PayMoney) {
            this.PayMoney = PayMoney;
        }

        public String getPaySuccessAmount() {
            return PaySuccessAmount;
        }

        public void setPaySuccessAmount(String PaySuccessAmount) {
            this.PaySuccessAmount = PaySuccessAmount;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getProofDesc() {
            return ProofDesc;
        }

        public void setProofDesc(String ProofDesc) {
            this.ProofDesc = ProofDesc;
        }

        public String getProofStatus() {
            return ProofStatus;
        }

        public void setProofStatus(String ProofStatus) {
            this.ProofStatus = ProofStatus;
        }

        public String getReceiver() {
            return Receiver;
        }

        public void setReceiver(String Receiver) {
            this.Receiver = Receiver;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getSupplier() {
            return Supplier;
        }

        public void setSupplier(String Supplier) {
            this.Supplier = Supplier;
        }

        public String getReceiptAddress() {
            return receiptAddress;
        }

        public void setReceiptAddress(String receiptAddress) {
            this.receiptAddress = receiptAddress;
        }

        public String getReceiptBankAccount() {
            return receiptBankAccount;
        }

        public void setReceiptBankAccount(String receiptBankAccount) {
            this.receiptBankAccount = receiptBankAccount;
        }

        public String getReceiptBankName() {
            return receiptBankName;
        }

        public void setReceiptBankName(String receiptBankName) {
            this.receiptBankName = receiptBankName;
        }

        public String getReceiptTaxId() {
            return receiptTaxId;
        }

        public void setReceiptTaxId(String receiptTaxId) {
            this.receiptTaxId = receiptTaxId;
        }

        public String getReceiptTitle() {
            return receiptTitle;
        }

        public void setReceiptTitle(String receiptTitle) {
            this.receiptTitle = receiptTitle;
        }

        public String getReceiptType() {
            return receiptType;
        }

        public void setReceiptType(String receiptType) {
            this.receiptType = receiptType;
        }
    }

    /**
     * One product line. ProId and ProCount are strings here, while OrderListBean's line type and
     * this file's bundled records keep ProCount as an int. A line total such as ProPrice times
     * ProCount, for example 12.50 and 3 giving 37.50, requires parsing both strings; SubTotal is
     * stored as given and not checked against that product.
     */
    public static class DetailsBean {

        /**
         * ActivityId and ActivityType are ints defaulting to 0, while the activity dates, rule and
         * description are strings stored as received.
         */
        private int ActivityId;
        private String ActivityName;
        private String ActivityRule;
        private String ActivityStart;
        private String ActivityEnd;
        private String Discount;
        private int ActivityType;
        private String ActivityTypeDesc;
        private String ProId;
        private String ProName;
        private String ProImage;
        private String ProPrice;
        private String ProPrice1;

        /**
         * These accessors sit before the ProCount and SubTotal fields; member order inside a class
         * has no effect in Java, so those fields still belong to the same object.
         */
        public String getProPrice1() {
            return ProPrice1;
        }

        public void setProPrice1(String proPrice1) {
            ProPrice1 = proPrice1;
        }
        private String ProCount;
        private String SubTotal;

        /**
         * OriginalPrice, BindingNames and BindingProDetails are set independently; nothing checks
         * that BindingNames matches the names held in BindingProDetails.
         */
        private String OriginalPrice;
        private String BindingNames;
        private List<BindingProDetailsBean> BindingProDetails;

        public String getOriginalPrice() {
            return OriginalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            OriginalPrice = originalPrice;
        }

        public String getBindingNames() {
            return BindingNames;
        }

        public void setBindingNames(String bindingNames) {
            BindingNames = bindingNames;
        }

        public String getActivityTypeDesc() {
            return ActivityTypeDesc;
        }

        public void setActivityTypeDesc(String activityTypeDesc) {
            ActivityTypeDesc = activityTypeDesc;
        }

        public String getActivityEnd() {
            return ActivityEnd;
        }

        public void setActivityEnd(String ActivityEnd) {
            this.ActivityEnd = ActivityEnd;
        }

        public int getActivityId() {
            return ActivityId;
        }

        public void setActivityId(int ActivityId) {
            this.ActivityId = ActivityId;
        }

        public String getActivityName() {
            return ActivityName;
        }

        public void setActivityName(String ActivityName) {
            this.ActivityName = ActivityName;
        }

        public String getActivityRule() {
            return ActivityRule;
        }

        public void setActivityRule(String ActivityRule) {
            this.ActivityRule = ActivityRule;
        }

        public String getActivityStart() {
            return ActivityStart;
        }

        public void setActivityStart(String ActivityStart) {
            this.ActivityStart = ActivityStart;
        }

        public int getActivityType() {
            return ActivityType;
        }

        public void setActivityType(int ActivityType) {
            this.ActivityType = ActivityType;
        }

        public String getDiscount() {
            return Discount;
        }

        public void setDiscount(String Discount) {
            this.Discount = Discount;
        }

        /**
         * Returns the count text as stored, so a value such as "2" must be parsed before it can be
         * added to another count.
         */
        public String getProCount() {
            return ProCount;
        }

        public void setProCount(String ProCount) {
            this.ProCount = ProCount;
        }

        public String getProId() {
            return ProId;
        }

        public void setProId(String ProId) {
            this.ProId = ProId;
        }

        public String getProImage() {
            return ProImage;
        }

        public void setProImage(String ProImage) {
            this.ProImage = ProImage;
        }

        public String getProName() {
            return ProName;
        }

        public void setProName(String ProName) {
            this.ProName = ProName;
        }

        public String getProPrice() {
            return ProPrice;
        }

        public void setProPrice(String ProPrice) {
            this.ProPrice = ProPrice;
        }

        public String getSubTotal() {
            return SubTotal;
        }

        public void setSubTotal(String SubTotal) {
            this.SubTotal = SubTotal;
        }

        /**
         * Returns the stored list, or null if none was set; an empty list and a null list are
         * distinct states a caller has to handle separately.
         */
        public List<BindingProDetailsBean> getBindingProDetails() {
            return BindingProDetails;
        }

        public void setBindingProDetails(List<BindingProDetailsBean> BindingProDetails) {
            this.BindingProDetails = BindingProDetails;
        }

        /**
         * A bundled product inside a line. Unlike the identically named class in
         * BindOrderDetailBean, ProId is a String and there is an extra int IsMainPro, so records
         * of the two types are not interchangeable.
         */
        public static class BindingProDetailsBean {

            /**
             * IsMainPro defaults to 0 when never set, and this class checks none of its values.
             */
            private int IsMainPro;
            private String ProId;
            private int ProCount;
            private String ProName;
            private String ProImage;
            private String ProPrice;

            public int getIsMainPro() {
                return IsMainPro;
            }

            public void setIsMainPro(int IsMainPro) {
                this.IsMainPro = IsMainPro;
            }

            public String getProId() {
                return ProId;
            }

            public void setProId(String ProId) {
                this.ProId = ProId;
            }

            /**
             * Here ProCount is an int defaulting to 0, not a string as on the enclosing line type.
             */
            public int getProCount() {
                return ProCount;
            }

            public void setProCount(int ProCount) {
                this.ProCount = ProCount;
            }

            public String getProName() {
                return ProName;
            }

            public void setProName(String ProName) {
                this.ProName = ProName;
            }

            public String getProImage() {
                return ProImage;
            }

            public void setProImage(String ProImage) {
                this.ProImage = ProImage;
            }

            public String getProPrice() {
                return ProPrice;
            }

            public void setProPrice(String ProPrice) {
                this.ProPrice = ProPrice;
            }
        }
    }

    /**
     * One shipping entry with date, name and number strings; the order's ExpressInfo list can hold
     * several, kept in whatever order the list was filled.
     */
    public static class ExpressInfoBean {

        private String ExpressDate;
        private String ExpressName;
        private String ExpressNum;

        public String getExpressDate() {
            return ExpressDate;
        }

        public void setExpressDate(String ExpressDate) {
            this.ExpressDate = ExpressDate;
        }

        public String getExpressName() {
            return ExpressName;
        }

        public void setExpressName(String ExpressName) {
            this.ExpressName = ExpressName;
        }

        public String getExpressNum() {
            return ExpressNum;
        }

        public void setExpressNum(String ExpressNum) {
            this.ExpressNum = ExpressNum;
        }
    }

    /**
     * One payment entry. Amount is a string, so totalling several entries, for example 30.00 and
     * 20.00 into 50.00, means parsing each one first; PayType and PayTypeDesc are stored
     * separately and nothing links one to the other.
     */
    public static class PayInfoBean {

        private String Amount;
        private String PayAccount;
        private String PayTime;
        private String PayType;
        private String PayTypeDesc;
        private String Proof;

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String Amount) {
            this.Amount = Amount;
        }

        public String getPayAccount() {
            return PayAccount;
        }

        public void setPayAccount(String PayAccount) {
            this.PayAccount = PayAccount;
        }

        public String getPayTime() {
            return PayTime;
        }

        public void setPayTime(String PayTime) {
            this.PayTime = PayTime;
        }

        public String getPayType() {
            return PayType;
        }

        public void setPayType(String PayType) {
            this.PayType = PayType;
        }

        public String getPayTypeDesc() {
            return PayTypeDesc;
        }

        public void setPayTypeDesc(String PayTypeDesc) {
            this.PayTypeDesc = PayTypeDesc;
        }

        public String getProof() {
            return Proof;
        }

        public void setProof(String Proof) {
            this.Proof = Proof;
        }
    }

    /**
     * One status step as a description and a time string; the times are not parsed, so sorting the
     * StateFlow list by time would compare text rather than instants.
     */
    public static class StateFlowBean {

        private String Desc;
        private String Time;

        public String getDesc() {
            return Desc;
        }

        public void setDesc(String Desc) {
            this.Desc = Desc;
        }

        public String getTime() {
            return Time;
        }

        public void setTime(String Time) {
            this.Time = Time;
        }
    }

    /**
     * One outbound-stock entry as a code and a date string, both stored exactly as set.
     */
    public static class StoreOutInfoBean {

        private String StoreOutCode;
        private String StoreOutDate;

        public String getStoreOutCode() {
            return StoreOutCode;
        }

        public void setStoreOutCode(String StoreOutCode) {
            this.StoreOutCode = StoreOutCode;
        }

        public String getStoreOutDate() {
            return StoreOutDate;
        }

        public void setStoreOutDate(String StoreOutDate) {
            this.StoreOutDate = StoreOutDate;
        }
    }
}
