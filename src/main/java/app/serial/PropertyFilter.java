package app.serial;

public interface PropertyFilter extends SerializeFilter {
    boolean apply(Object object, String name, Object value);
}
