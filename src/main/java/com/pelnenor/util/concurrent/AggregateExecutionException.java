/*
 * Carries several failures as one ExecutionException. Each constructor copies the given causes
 * into a read-only CauseCollection, and initCause then makes the first of them the standard single
 * cause. getCauses exposes the full list. Both printStackTrace overrides print this exception's
 * own frames and then every cause's trace in order.
 */
package com.pelnenor.util.concurrent;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class AggregateExecutionException extends ExecutionException {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned once in each constructor. It is empty when no causes were given and holds no null
	 * entries.
	 */
	private CauseCollection causes;

	public AggregateExecutionException(String message, Iterable<? extends Throwable> causes) {
		super(message);
		this.causes = new CauseCollection(causes);
		initCause();
	}

	public AggregateExecutionException(Iterable<? extends Throwable> causes) {
		this.causes = new CauseCollection(causes);
		initCause();
	}

	public AggregateExecutionException(String message, Throwable[] causes) {
		super(message);
		this.causes = new CauseCollection(causes);
		initCause();
	}

	public AggregateExecutionException(Throwable[] causes) {
		this.causes = new CauseCollection(causes);
		initCause();
	}

	public AggregateExecutionException(String message) {
		super(message);
		this.causes = new CauseCollection();
		initCause();
	}

	public AggregateExecutionException(String message, Throwable cause) {
		super(message);
		this.causes = new CauseCollection(cause);
		initCause();
	}

	public AggregateExecutionException(Throwable cause) {
		this.causes = new CauseCollection(cause);
		initCause();
	}

	public AggregateExecutionException() {
		this.causes = new CauseCollection();
		initCause();
	}

	/**
	 * Overload with no arguments. With causes [a, b] it calls the inherited initCause(a), so
	 * getCause() returns a while b is reachable only through getCauses. With no causes the
	 * standard cause stays unset.
	 */
	private void initCause() {
		if (causes.size() != 0) {
			Throwable augmentor = causes.get(0);
			initCause(augmentor);
		}
	}

	/**
	 * The returned list rejects add, set and remove with UnsupportedOperationException, because
	 * CauseCollection overrides only size and get.
	 */
	public List<Throwable> getCauses() {
		return causes;
	}

	@Override
	public void printStackTrace(PrintWriter s) {
		s.println(this);
		for (int i = 0; i < getStackTrace().length; i++) {
			s.println("\tat " + getStackTrace()[i]);
		}
		// With three causes the prefixes run from Caused by[1 of 3] to Caused by[3 of 3], each
		// followed by that cause's full trace.
		for (int i = 0; i < causes.size(); i++) {
			s.printf("Caused by[%d of %d]: ", i + 1, causes.size());
			causes.get(i).printStackTrace(s);
		}
	}

	@Override
	public void printStackTrace(PrintStream s) {
		s.println(this);
		for (int i = 0; i < getStackTrace().length; i++) {
			s.println("\tat " + getStackTrace()[i]);
		}
		for (int i = 0; i < causes.size(); i++) {
			s.printf("Caused by[%d of %d]: ", i + 1, causes.size());
			causes.get(i).printStackTrace(s);
		}
	}

	/**
	 * Copies the elements into its own ArrayList at construction, so later changes to the caller's
	 * array or iterable do not reach it.
	 */
	private static final class CauseCollection extends AbstractList<Throwable> {

		private ArrayList<Throwable> elements;

		public CauseCollection(Iterable<? extends Throwable> elements) {
			this();
			if (elements == null) {
				throw new NullPointerException("elements"); //$NON-NLS-1$
			}
			// A null element stops construction with NullPointerException.
			for (Throwable element : elements) {
				if (element == null) {
					throw new NullPointerException("One of the elements is null"); //$NON-NLS-1$
				}
				this.elements.add(element);
			}
		}

		public CauseCollection(Throwable[] elements) {
			this();
			if (elements == null) {
				throw new NullPointerException("elements"); //$NON-NLS-1$
			}
			for (Throwable element : elements) {
				if (element == null) {
					throw new NullPointerException("One of the elements is null"); //$NON-NLS-1$
				}
				this.elements.add(element);
			}
		}

		public CauseCollection(Throwable element) {
			this();
			if (element == null) {
				throw new NullPointerException("element"); //$NON-NLS-1$
			}
			this.elements.add(element);
		}

		public CauseCollection() {
			this.elements = new ArrayList<Throwable>();
		}

		@Override
		public int size() {
			return elements.size();
		}

		@Override
		public Throwable get(int index) {
			return elements.get(index);
		}

	}

}
