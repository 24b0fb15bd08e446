/*
 * Maps grain category names to numeric codes. getCategorys supplies the top-level names and
 * getSubCategorys the sub-list for a chosen name, while getCategoryByName and getSubCategoryInt
 * turn chosen names into codes. Each sub code starts with its parent's digit: "稻谷" is 2 with subs
 * "21" to "24", and "大米" is 4 with "41" to "44".
 */
package com.elverex.app.utils;

public class DisplayUtils {

    /**
     * Array order differs from code order: "大米" sits at index 2 but has code 4, so an index cannot
     * stand in for a code.
     */
    private static String[] sCategorys =  new String[]{
            "玉米", "稻谷", "大米", "小麦"};
       
    private static String[] sSubCategorys = new String[] {
            "籼稻",
            "粳稻",
            "籼糯稻",
            "粳糯稻",
    };
     
    private static String[] sSub2Categorys = new String[] {
            "籼米",
            "粳米",
            "籼糯米",
            "粳糯米",
    };
    
    /**
     * Unknown names give 0; a null name throws NullPointerException, because a switch on a String
     * dereferences it.
     */
    public static int getCategoryByName(String name) {
        int bigCategory = 0;
        switch (name) {
            case "玉米":
                bigCategory = 1;
                break;

            case "稻谷":
                bigCategory = 2;
                break;

            case "小麦":
                bigCategory = 3;
                break;

            case "大米":
                bigCategory = 4;
                break;

            default:
                break;
        }
        return bigCategory;
    }

    /**
     * Returns the shared array itself, so a caller writing into it changes the list for every
     * later caller.
     */
    public static String[] getCategorys() {
        return sCategorys;
    }

    /**
     * Gives null for a null category and for any name other than "稻谷" and "大米".
     */
    public static String[] getSubCategorys(String category) {
        String[] subCategorys = null;
        if (category != null) {
            switch (category) {
                case "稻谷":
                    subCategorys = sSubCategorys;
                    break;

                case "大米":
                    subCategorys = sSub2Categorys;
                    break;

                default:
                    break;
            }
        }
        return subCategorys;
        
    }
    
    /**
     * Returns "" for an unknown name; unlike getSubCategorys there is no null check, so null
     * throws.
     */
    public static String getSubCategoryInt(String name) {
        String categoryIntName = "";
        switch (name) {
            case "籼稻":
                categoryIntName = "21";
                break;
                
            case "粳稻":
                categoryIntName = "22";
                break;
                
            case "籼糯稻":
                categoryIntName = "23";
                break;
                
            case "粳糯稻":
                categoryIntName = "24";
                break;
                
            case "籼米":
                categoryIntName = "41";
                break;
                
            case "粳米":
                categoryIntName = "42";
                break;
                
            case "籼糯米":
                categoryIntName = "43";
                break;
                
            case "粳糯米":
                categoryIntName = "44";
                break;
                
            default:
                break;
        }
        return categoryIntName;
    }
}
