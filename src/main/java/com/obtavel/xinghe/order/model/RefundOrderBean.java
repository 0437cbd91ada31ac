/*
 * Holds one page of refund records: page and row totals alongside a list of entries, each with its
 * own status, codes, text fields and per-product detail rows. The types are plain mutable holders
 * with no logic. Keeping the totals consistent with the list, or an entry's Total consistent with
 * its rows, is left entirely to whoever fills them.
 */
package com.obtavel.xinghe.order.model;

import java.util.List;

public class RefundOrderBean {

    /**
     * TotalPages and TotalRows are stored separately from Data, and nothing here derives one from
     * the other. For example, a Data list of 10 entries can sit beside a TotalRows of 35 and a
     * TotalPages of 4.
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
     * Returns the stored list itself, or null if setData was never called, so callers must check
     * for null before iterating.
     */
    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * Shares most fields with RefundDetailBean, but where that class has two Strings this one uses
     * an int CountTotal and a String Total. Converting between them needs a parse, or a toString
     * for the count.
     */
    public static class DataBean {

        private int CountTotal;
        private String DateAdded;
        private String ImgUrls;
        private String Message;
        private String OrderCode;
        private String RCode;
        /**
         * A status that was never set reads as 0, which cannot be told apart from a status
         * explicitly set to 0.
         */
        private int Status;
        private String Total;
        private String ResultDesc;
        private List<DetailsBean> Details;

        public int getCountTotal() {
            return CountTotal;
        }

        public void setCountTotal(int CountTotal) {
            this.CountTotal = CountTotal;
        }

        public String getDateAdded() {
            return DateAdded;
        }

        public void setDateAdded(String DateAdded) {
            this.DateAdded = DateAdded;
        }

        public String getImgUrls() {
            return ImgUrls;
        }

        public void setImgUrls(String ImgUrls) {
            this.ImgUrls = ImgUrls;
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

        public String getRCode() {
            return RCode;
        }

        public void setRCode(String RCode) {
            this.RCode = RCode;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public String getTotal() {
            return Total;
        }

        public void setTotal(String Total) {
            this.Total = Total;
        }

        public String getResultDesc() {
            return ResultDesc;
        }

        public void setResultDesc(String ResultDesc) {
            this.ResultDesc = ResultDesc;
        }

        public List<DetailsBean> getDetails() {
            return Details;
        }

        public void setDetails(List<DetailsBean> Details) {
            this.Details = Details;
        }

        /**
         * A separate type from RefundDetailBean.DetailsBean despite having identical fields, so a
         * List of one cannot be assigned to the other. Moving rows between them needs a
         * field-by-field copy.
         */
        public static class DetailsBean {

            private int ProId;
            private String ProImage;
            private String ProName;
            private String ProPrice;
            private String ProPrice1;
            private int ProCount;
            private int ProCount1;
            /**
             * Like the other String amounts here, kept as text with no parsing, so adding up
             * values across rows needs a conversion first.
             */
            private String SubTotal;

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

            public int getProCount() {
                return ProCount;
            }

            public void setProCount(int ProCount) {
                this.ProCount = ProCount;
            }

            public int getProCount1() {
                return ProCount1;
            }

            public void setProCount1(int ProCount1) {
                this.ProCount1 = ProCount1;
            }

            public String getSubTotal() {
                return SubTotal;
            }

            public void setSubTotal(String SubTotal) {
                this.SubTotal = SubTotal;
            }
        }
    }
}
