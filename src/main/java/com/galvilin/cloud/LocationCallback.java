/*
 * Single-method listener through which the location service hands on GPS or network fixes.
 */
package com.galvilin.cloud;

import com.galvilin.bean.LocationInfo;

public interface LocationCallback {

    void onLocationResult(LocationInfo locationInfo);
}
