package androidx.databinding;

/**
 * The app's merged mapper: common's, and each module's mapper found by name, so that it compiles
 * whatever modules are built.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Common's mapper is added unconditionally; the module mappers are looked up by name, so a
     * build without one of them still runs.
     */
    DataBinderMapperImpl() {
        addMapper(new com.fenvolin.common.CommonDataBinderMapper());
        for (String name : new String[]{"com.fenvolin.hefeibus.AppDataBinderMapper",
                "com.fenvolin.me.MeDataBinderMapper", "com.fenvolin.bustrip.BusTripDataBinderMapper"}) {
            try {
                // Each named class needs a public no-arg constructor and must be a
                // DataBinderMapper; a ClassCastException is not caught here.
                addMapper((DataBinderMapper) Class.forName(name).newInstance());
            } catch (ReflectiveOperationException ignored) {
                // that module is not in this build
            }
        }
    }
}
