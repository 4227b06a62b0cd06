package inject;

/** Supplies the instance a factory needs (the Context and the backend factory of MultiModeHolder.get()). */
public interface InstanceSource {

    Object get();
}
