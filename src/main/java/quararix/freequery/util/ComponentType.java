/*
 * Lists the kinds of parameter input component and parses a name into one of them, falling back to
 * a default.
 */
package quararix.freequery.util;

public enum ComponentType {
    //组件类型
    COMBOBOX, DROPDOWNTREE, DATETIMEPICK, REPORTDATEPICK, FREQDATEPICK, TEXTINPUT, OLAPMEMBERPARAM, OLAPMEMBERDIALOG,LISTDIALOG,LISTPANEL,TREEDIALOG,
    MULTICALENDAR,
    OTHER;

    /**
     * valueOf is exact and case-sensitive, so "combobox" or null both raise an exception that is
     * caught here and turn into defaultValue.
     */
    public static ComponentType parseComponentType(String str,ComponentType defaultValue){
        ComponentType result;
        try{
            result = ComponentType.valueOf(str);
        }catch(Exception e){
            result = defaultValue;
        }
        return result;
    }
}
