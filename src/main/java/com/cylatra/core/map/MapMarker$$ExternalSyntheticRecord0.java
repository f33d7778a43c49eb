package com.cylatra.core.map;

public final class MapMarker$$ExternalSyntheticRecord0 {
    /**
     * The str argument lists the field names separated by semicolons; its entries pair with
     * objectMethodArgs by position.
     */
    public static String recordToString(Object[] objectMethodArgs, Class clazz, String str) {
        int i;
        int length = str.length();
        // An empty name list gives "Name[]" and not a single blank field.
        String[] ss = length == 0 ? new String[0] : str.split(";");
        StringBuilder sb = new StringBuilder();
        sb.append(clazz.getSimpleName()).append("[");
        i = 0;
        while (i < ss.length) {
            sb.append(ss[i]).append("=").append(objectMethodArgs[i]);
            if (i != ss.length - 1) {
                sb.append(", ");
            }
            i++;
        }
        return sb.append("]").toString();
    }

}
