/*
 * Wraps a single int handle with value semantics: -1 marks no handle, and equality and hashing
 * both use only that number, so two instances holding the same handle act as the same map key.
 */
package com.evbefen.iddk.android;

public final class HIRICAMM  {
    private int handle;
    public HIRICAMM() {
        this.handle = -1;
    }
    public HIRICAMM(HIRICAMM other) {
        // A null source gives the same -1 state as the no-argument constructor.
        if(other == null) {
            this.handle = -1;
            return;
        }
        this.handle = other.handle;
    }

    public HIRICAMM(int handle) {
        this.handle = handle;
    }

    public int getHandle() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    @Override
    public boolean equals(Object object)
    {
        return (object != null) && (object instanceof HIRICAMM) && (this.handle == ((HIRICAMM) object).handle);
    }

    @Override
    public int hashCode()
    {
        return handle;
    }
}
