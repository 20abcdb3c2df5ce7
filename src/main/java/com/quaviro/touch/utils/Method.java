/*
 * Defines generic callback interfaces gathered in one holder class. Action variants return nothing
 * and Func variants return a Tresult, each taking from zero to four typed arguments. Variants
 * whose names end in E declare throws Exception, so implementations that throw checked exceptions
 * fit them; the plain variants cannot throw checked exceptions. ArrayUtil.contains takes a Func1
 * as its predicate.
 */
package com.quaviro.touch.utils;

public class Method {

	public static interface ActionE {
		void invoke() throws Exception;
	}

	public static interface Action {
		void invoke();
	}

	public static interface Action1E<T1> {
		void invoke(T1 t1) throws Exception;
	}

	public static interface Action1<T1> {
		void invoke(T1 t1);
	}

	public static interface Action2<T1, T2> {
		void invoke(T1 t1, T2 t2);
	}

	public static interface Action3<T1, T2, T3> {
		void invoke(T1 t1, T2 t2, T3 t3);
	}

	public static interface Action4<T1, T2, T3, T4> {
		void invoke(T1 t1, T2 t2, T3 t3, T4 t4);
	}

	/**
	 * Func interfaces fix only argument and result types; a caller that unboxes the result, as
	 * ArrayUtil.contains does with Boolean, needs a non-null return.
	 */
	public static interface FuncE<Tresult> {
		Tresult invoke() throws Exception;
	}

	public static interface Func<Tresult> {
		Tresult invoke();
	}

	public static interface Func1E<T1, Tresult> {
		Tresult invoke(T1 t1) throws Exception;
	}

	public static interface Func1<T1, Tresult> {
		Tresult invoke(T1 t1);
	}

	public static interface Func2E<T1, T2, Tresult> {
		Tresult invoke(T1 t1, T2 t2) throws Exception;
	}

	public static interface Func2<T1, T2, Tresult> {
		Tresult invoke(T1 t1, T2 t2);
	}

	public static interface Func3E<T1, T2, T3,Tresult> {
		Tresult invoke(T1 t1, T2 t2, T3 t3) throws Exception;
	}

	public static interface Func3<T1, T2, T3,Tresult> {
		Tresult invoke(T1 t1, T2 t2, T3 t3);
	}

	public static interface Func4E<T1, T2, T3, T4, Tresult> {
		Tresult invoke(T1 t1, T2 t2, T3 t3, T4 t4) throws Exception;
	}

	public static interface Func4<T1, T2, T3, T4, Tresult> {
		Tresult invoke(T1 t1, T2 t2, T3 t3, T4 t4);
	}

}
