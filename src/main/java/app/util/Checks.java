package app.util;

import io.reactivex.functions.BiPredicate;

public final class Checks {

    /**
     * Verifies that an argument is greater than 0.
     *
     * @param arg     the argument value to be tested
     * @param message the message to accompany the IllegalArgumentException
     * @return {@code arg} if greater than 0
     * @throws IllegalArgumentException if {@code arg} is less than equal to 0
     */
    public static int checkPositive(int arg, String message){
        if(arg <= 0)
            throw new IllegalArgumentException(message + " > 0 required but it was " + arg);

        return arg;
    }
	
	/**
	 * Compares without subtraction, so large differences cannot overflow;
	 * compareInts(Integer.MIN_VALUE, 1) gives -1 where subtraction would wrap to a positive value.
	 */
	public static int compareInts(int a, int b) {
	    return a < b ? -1 : a > b ? 1 : 0;
	}
	
	public static int compareLongs(long a, long b) {
        return a < b ? -1 : a > b ? 1 : 0;
    }

    /**
     * Verifies that the argument reference is not null, and throws a customized
     * {@link NullPointerException} if it is.
     * <p/>
     * <p>
     * Provides a message to the exception for when it is thrown.
     *
     * @param obj     the object reference to check for nullity
     * @param message the message to associate with any thrown exception
     * @param <T>     the type of the reference
     * @return {@code obj} if not null
     * @throws NullPointerException if {@code obj} is null
     */
    public static <T> T checkNotNull(T obj, String message) {
        if (obj == null)
            throw new NullPointerException(message);

        return obj;
    }

    /**
     * Shared instance of the equality test of two objects.
     */
    static final BiPredicate<Object, Object> PAIR_FUNCTION = new DefaultPairFunction();

    static final class DefaultPairFunction implements BiPredicate<Object, Object> {
        @Override
        public boolean test(Object a, Object b) {
            return a == b || (a != null && a.equals(b));
        }
    }
}
