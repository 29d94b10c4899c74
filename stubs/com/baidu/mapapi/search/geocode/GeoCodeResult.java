// Stand-in for the Baidu map SDK's GeoCodeResult: the answer to a forward geocoding request, which the project
// never makes (it only implements the listener method that receives it).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
