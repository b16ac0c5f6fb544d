// Stand-in for Baidu Map SDK CoordType: the coordinate systems the app can choose.
package com.baidu.mapapi;

public enum CoordType {
    GCJ02, BD09LL
}
