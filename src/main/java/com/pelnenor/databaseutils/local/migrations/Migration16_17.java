package com.pelnenor.databaseutils.local.migrations;

import com.microsoft.clarity.a4.b;
import com.microsoft.clarity.e4.g;

public class Migration16_17 extends b {

    public Migration16_17() {
        super(16, 17);
    }

    @Override
    public void migrate(g database) {
        // Clears every device_update row, so no key keeps a recorded update.
        database.g("DELETE FROM device_update");
    }
}
