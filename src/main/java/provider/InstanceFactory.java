package provider;

/** Marks the generated providers of app.di: each has one static provide method and no instance member. */
public interface InstanceFactory {
}
