/*
 * Holds one page of an order list: page and row totals plus a list of order summaries, each with
 * its own product lines. Accessors store and return values as given, so TotalPages and TotalRows
 * are not computed from the Data list and may differ from its size. Compared with OrderDetailBean,
 * the summary type keeps statuses and ids as ints. It holds ExpressInfo and PayTypeDesc only as
 * wildcard lists whose element type is not declared.
 */
package com.obtavel.xinghe.order.model;

import java.util.List;

public class OrderListBean {

    /**
     * Both totals default to 0 and are stored separately; nothing here checks TotalPages against
     * TotalRows or the size of Data, so a page holding 20 orders can sit beside a TotalRows of 45.
     */
    private int TotalPages;
    private int TotalRows;
    private List<DataBean> Data;

    public int getTotalPages() {
        return TotalPages;
    }

    public void setTotalPages(int TotalPages) {
        this.TotalPages = TotalPages;
    }

    public int getTotalRows() {
        return TotalRows;
    }

    public void setTotalRows(int TotalRows) {
        this.TotalRows = TotalRows;
    }

    /**
     * Returns the stored list itself, so edits through the returned reference change this bean,
     * and it is null if never set.
     */
    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * One order summary. CSStatus, ProofStatus and Status are ints defaulting to 0 here, whereas
     * OrderDetailBean.OrderInfoBean holds them as strings, so matching an order between the two
     * needs a conversion such as Integer.parseInt on the detail side.
     */
    public static class DataBean {

        private int CSStatus;
        private String DateAdded;
        private String DeliverGoodsDesc;
        private String FinalMoney;
        private String OrderCode;
        private String OutstockDesc;
        private String PayStatusDesc;
        private int ProofStatus;
        private int Status;
        private int IfAllowCancel;
        private int IfAllowConfirmGoods;
        private int IfAllowPay;
        private int IfAllowReturnGoods;
        /**
         * IfAllowShowProof exists only on this summary type; OrderDetailBean.OrderInfoBean has the
         * other IfAllow* flags but not this one.
         */
        private int IfAllowShowProof;
        private int IfAllowUploadProof;
        private String OrderStatusDesc;
        private List<DetailsBean> Details;
        /**
         * ExpressInfo and PayTypeDesc are List<?>, so elements come out typed as Object and a
         * reader has to check each element's type before casting; unlike
         * OrderDetailBean.PayInfoBean, PayTypeDesc here is a list, not a single string.
         */
        private List<?> ExpressInfo;
        private List<?> PayTypeDesc;

        public int getIfAllowCancel() {
            return IfAllowCancel;
        }

        /**
         * The lower-case parameter differs from the field only in case, so the plain assignment
         * writes the field, the same pattern as OrderDetailBean's flag setters.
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

        public int getIfAllowShowProof() {
            return IfAllowShowProof;
        }

        public void setIfAllowShowProof(int ifAllowShowProof) {
            IfAllowShowProof = ifAllowShowProof;
        }

        public int getIfAllowUploadProof() {
            return IfAllowUploadProof;
        }

        public void setIfAllowUploadProof(int ifAllowUploadProof) {
            IfAllowUploadProof = ifAllowUploadProof;
        }

        public String getOrderStatusDesc() {
            return OrderStatusDesc;
        }

        public void setOrderStatusDesc(String orderStatusDesc) {
            OrderStatusDesc = orderStatusDesc;
        }

        public int getCSStatus() {
            return CSStatus;
        }

        public void setCSStatus(int CSStatus) {
            this.CSStatus = CSStatus;
        }

        public String getDateAdded() {
            return DateAdded;
        }

        public void setDateAdded(String DateAdded) {
            this.DateAdded = DateAdded;
        }

        public String getDeliverGoodsDesc() {
            return DeliverGoodsDesc;
        }

        public void setDeliverGoodsDesc(String DeliverGoodsDesc) {
            this.DeliverGoodsDesc = DeliverGoodsDesc;
        }

        public String getFinalMoney() {
            return FinalMoney;
        }

        public void setFinalMoney(String FinalMoney) {
            this.FinalMoney = FinalMoney;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public void setOrderCode(String OrderCode) {
            this.OrderCode = OrderCode;
        }

        public String getOutstockDesc() {
            return OutstockDesc;
        }

        public void setOutstockDesc(String OutstockDesc) {
            this.OutstockDesc = OutstockDesc;
        }

        public String getPayStatusDesc() {
            return PayStatusDesc;
        }

        public void setPayStatusDesc(String PayStatusDesc) {
            this.PayStatusDesc = PayStatusDesc;
        }

        public int getProofStatus() {
            return ProofStatus;
        }

        public void setProofStatus(int ProofStatus) {
            this.ProofStatus = ProofStatus;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public List<DetailsBean> getDetails() {
            return Details;
        }

        public void setDetails(List<DetailsBean> Details) {
            this.Details = Details;
        }

        public List<?> getExpressInfo() {
            return ExpressInfo;
        }

        public void setExpressInfo(List<?> ExpressInfo) {
            this.ExpressInfo = ExpressInfo;
        }


        public List<?> getPayTypeDesc() {
            return PayTypeDesc;
        }

        public void setPayTypeDesc(List<?> PayTypeDesc) {
            this.PayTypeDesc = PayTypeDesc;
        }

        /**
         * One product line in a summary, with ProId and ProCount as ints, unlike the String
         * versions in OrderDetailBean.DetailsBean; ProPrice and ProPrice1 are two separate
         * strings, and neither is computed from the other.
         */
        public static class DetailsBean {

            private int ProId;
            private String ProName;
            private String ProImage;
            private String ProPrice;
            private int ProCount;
            private String ProPrice1;

            public int getProCount() {
                return ProCount;
            }

            public void setProCount(int ProCount) {
                this.ProCount = ProCount;
            }

            public int getProId() {
                return ProId;
            }

            public void setProId(int ProId) {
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

            public String getProPrice1() {
                return ProPrice1;
            }

            public void setProPrice1(String ProPrice1) {
                this.ProPrice1 = ProPrice1;
            }
        }
    }
}
