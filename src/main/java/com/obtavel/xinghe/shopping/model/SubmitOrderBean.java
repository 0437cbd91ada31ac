/*
 * Models one order-submission payload: an overall discount and total, a list of addresses, and a
 * list of goods lines, each of which can carry its own list of bundled products. The nesting runs
 * three levels deep, with the two inner levels as static nested classes. Every class has only
 * getters and setters, so data goes in through the setters and comes out through the getters with
 * no computation or validation. Unlike ShoppingListBean, none of these classes implements
 * Serializable.
 */
package com.obtavel.xinghe.shopping.model;

import java.util.List;

public class SubmitOrderBean {


    /**
     * Discount and Total are strings. Nothing here checks them against the goods lines, so any
     * such rule has to be kept by whoever fills or reads this object.
     */
    private String Discount;
    private String Total;
    /**
     * Both lists start as null, and the setters store the passed list reference itself, so later
     * changes to that list show through the getter.
     */
    private List<AddressListBean> AddressList;
    private List<GoodsListBean> GoodsList;

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public List<AddressListBean> getAddressList() {
        return AddressList;
    }

    public void setAddressList(List<AddressListBean> addressList) {
        AddressList = addressList;
    }

    public List<GoodsListBean> getGoodsList() {
        return GoodsList;
    }

    public void setGoodsList(List<GoodsListBean> goodsList) {
        GoodsList = goodsList;
    }

    /**
     * One address entry. Id is an int here, while ShoppingListBean holds its Id as a String.
     */
    public static class AddressListBean {
        private String AddressDetail;
        private int Id;
        /**
         * IsBranch and IsDefault are ints rather than booleans and read 0 when unset, so any
         * choice of a default address has to compare numbers.
         */
        private int IsBranch;
        private int IsDefault;
        /**
         * Phone is a String, which keeps leading zeros and symbols that an int would lose.
         */
        private String Phone;
        private String Receiver;

        public String getAddressDetail() {
            return AddressDetail;
        }

        public void setAddressDetail(String addressDetail) {
            AddressDetail = addressDetail;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public int getIsBranch() {
            return IsBranch;
        }

        public void setIsBranch(int isBranch) {
            IsBranch = isBranch;
        }

        public int getIsDefault() {
            return IsDefault;
        }

        public void setIsDefault(int isDefault) {
            IsDefault = isDefault;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String phone) {
            Phone = phone;
        }

        public String getReceiver() {
            return Receiver;
        }

        public void setReceiver(String receiver) {
            Receiver = receiver;
        }
    }

    /**
     * One line of the order: a product with its count, activity data and several prices, plus any
     * bundled products.
     */
    public static class GoodsListBean {
        private String ActivityEnd;
        /**
         * ActivityId and ActivityType are ints here, while ShoppingListBean stores both as
         * Strings. Copying from a cart entry therefore needs parsing, and Integer.parseInt would
         * throw NumberFormatException on a non-numeric string.
         */
        private int ActivityId;
        private String ActivityRule;
        private String ActivityStart;
        private int ActivityType;
        private String ActivityTypeDesc;
        private String BindingNames;
        /**
         * BuyPrice, ProPrice, SubTotal and OriginalPrice are all text. Compare them only after
         * parsing, because string order differs from numeric order: "10.00" sorts before "9.50".
         */
        private String BuyPrice;
        private String Discount;
        private int ProCount;
        private int ProId;
        private String ProImage;
        private String ProName;
        private String ProPrice;
        private String SubTotal;
        private String OriginalPrice;
        /**
         * Null until set, so check for null before iterating.
         */
        private List<BindingProDetailsBean> BindingProDetails;

        public String getOriginalPrice() {
            return OriginalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            OriginalPrice = originalPrice;
        }

        public String getActivityEnd() {
            return ActivityEnd;
        }

        public void setActivityEnd(String activityEnd) {
            ActivityEnd = activityEnd;
        }

        public int getActivityId() {
            return ActivityId;
        }

        public void setActivityId(int activityId) {
            ActivityId = activityId;
        }

        public String getActivityRule() {
            return ActivityRule;
        }

        public void setActivityRule(String activityRule) {
            ActivityRule = activityRule;
        }

        public String getActivityStart() {
            return ActivityStart;
        }

        public void setActivityStart(String activityStart) {
            ActivityStart = activityStart;
        }

        public int getActivityType() {
            return ActivityType;
        }

        public void setActivityType(int activityType) {
            ActivityType = activityType;
        }

        public String getActivityTypeDesc() {
            return ActivityTypeDesc;
        }

        public void setActivityTypeDesc(String activityTypeDesc) {
            ActivityTypeDesc = activityTypeDesc;
        }

        public String getBindingNames() {
            return BindingNames;
        }

        public void setBindingNames(String bindingNames) {
            BindingNames = bindingNames;
        }

        public String getBuyPrice() {
            return BuyPrice;
        }

        public void setBuyPrice(String buyPrice) {
            BuyPrice = buyPrice;
        }

        public String getDiscount() {
            return Discount;
        }

        public void setDiscount(String discount) {
            Discount = discount;
        }

        public int getProCount() {
            return ProCount;
        }

        public void setProCount(int proCount) {
            ProCount = proCount;
        }

        public int getProId() {
            return ProId;
        }

        public void setProId(int proId) {
            ProId = proId;
        }

        public String getProImage() {
            return ProImage;
        }

        public void setProImage(String proImage) {
            ProImage = proImage;
        }

        public String getProName() {
            return ProName;
        }

        public void setProName(String proName) {
            ProName = proName;
        }

        public String getProPrice() {
            return ProPrice;
        }

        public void setProPrice(String proPrice) {
            ProPrice = proPrice;
        }

        public String getSubTotal() {
            return SubTotal;
        }

        public void setSubTotal(String subTotal) {
            SubTotal = subTotal;
        }

        public List<BindingProDetailsBean> getBindingProDetails() {
            return BindingProDetails;
        }

        public void setBindingProDetails(List<BindingProDetailsBean> bindingProDetails) {
            BindingProDetails = bindingProDetails;
        }

        /**
         * Has the same fields as ShoppingListBean.BindingProDetailsBean, but it is a distinct type
         * and not Serializable. Moving bundle entries from a cart entry into an order line means
         * copying each field.
         */
        public static class BindingProDetailsBean {
            /**
             * Int fields read 0 when unset, so an entry given no ProCount looks like a zero count.
             */
            private int IsMainPro;
            private int ProCount;
            private int ProId;
            private String ProImage;
            private String ProName;
            private String ProPrice;

            public int getIsMainPro() {
                return IsMainPro;
            }

            public void setIsMainPro(int isMainPro) {
                IsMainPro = isMainPro;
            }

            public int getProCount() {
                return ProCount;
            }

            public void setProCount(int proCount) {
                ProCount = proCount;
            }

            public int getProId() {
                return ProId;
            }

            public void setProId(int proId) {
                ProId = proId;
            }

            public String getProImage() {
                return ProImage;
            }

            public void setProImage(String proImage) {
                ProImage = proImage;
            }

            public String getProName() {
                return ProName;
            }

            public void setProName(String proName) {
                ProName = proName;
            }

            public String getProPrice() {
                return ProPrice;
            }

            public void setProPrice(String proPrice) {
                ProPrice = proPrice;
            }
        }
    }
}
