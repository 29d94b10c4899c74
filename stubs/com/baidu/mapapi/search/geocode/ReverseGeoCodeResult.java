// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address found for a coordinate.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
    private final AddressComponent addressDetail;

    public ReverseGeoCodeResult(AddressComponent addressDetail) {
        this.addressDetail = addressDetail;
    }

    /** The formatted address, e.g. 四川省成都市. */
    public String getAddress() {
        return addressDetail.province + addressDetail.city + addressDetail.district + addressDetail.street
                + addressDetail.streetNumber;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public static class AddressComponent {
        public String countryName;
        public int countryCode;
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;

        public int describeContents() {
            return 0;
        }
    }
}
