/*
 * Adds the SDK's layout-to-binding mapper to the merged mapper that data binding asks about
 * layouts.
 */
package androidx.databinding;

/** Loaded by DataBindingUtil's static initializer (new DataBinderMapperImpl()). */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.talvivo.sdk.DataBinderMapperImpl());
    }
}
