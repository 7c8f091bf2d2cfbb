/*
 * Holds a fixed lookup from city names to integer codes, filled once by the static initializer
 * when the class loads; a name that is not listed gets null from cityMap.get.
 */
package com.zenroLio.data;

import java.util.HashMap;
import java.util.Map;

public class City
{
    public static final Map<String, Integer> cityMap = new HashMap<String, Integer>();
    
    static {
        cityMap.put("北京", 5);
        cityMap.put("西安", 27);
        cityMap.put("上海", 24);
        cityMap.put("杭州", 13);
        cityMap.put("深圳", 44);
        cityMap.put("广州", 10);
        cityMap.put("武汉", 93);
        cityMap.put("成都", 6);
        cityMap.put("南京", 21);
        cityMap.put("大连", 7);
        cityMap.put("青岛", 41);
        cityMap.put("大理", 34);
        cityMap.put("郑州", 121);
        cityMap.put("大同", 247);
        cityMap.put("重庆", 42);
        cityMap.put("天津", 92);
    }
}
