package com.cylatra.core.map;

import java.util.Arrays;

public final class MapMarker$$ExternalSyntheticRecord1 {
    public static int combineHash(Class clazz, Object[] objectMethodArgs) {
        // Mixing in the class hash lets records with the same values but different classes hash
        // differently.
        return (Arrays.hashCode(objectMethodArgs) * 31) + clazz.hashCode();
    }

}
