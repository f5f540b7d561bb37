package com.valretix.factory;

import java.util.Map;

/**
 * What the three platform factories share: creating an adapter and listing the present SDKs.
 */
class Factories {

    static <T> T create(Class<T> cls) {
        if (cls == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor; any failure is printed and gives null.
            return cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static String present(Map<String, String> sdkClasses, Iterable<String> names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            try {
                // Every name must have a class in sdkClasses. Loading also runs that class's
                // static initializer.
                Class.forName(sdkClasses.get(name));
                // Comma-separated in the order of names, such as "a,b"; "" when none is present.
                sb.append(sb.length() == 0 ? "" : ",").append(name);
            } catch (ClassNotFoundException e) {
                // The app has not integrated this vendor's SDK.
            }
        }
        return sb.toString();
    }
}
