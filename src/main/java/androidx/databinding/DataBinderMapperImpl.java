package androidx.databinding;

/**
 * The app's merged mapper; the app module's mapper is found by name and brings in the others.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.fenvolin.common.CommonDataBinderMapper());
        addMapper("com.fenvolin.hefeibus.AppDataBinderMapper");
    }
}
