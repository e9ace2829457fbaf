/*
 * Declares PeripheralConfiguration access on top of BaseDao: a no-argument
 * findDefaultConfiguration, two id lookups returning the entity, and findConfig returning
 * PeripheralConfigWithExternalExecutables.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.view.PeripheralConfigWithExternalExecutables;

public interface PeripheralConfigurationDao extends BaseDao<PeripheralConfiguration> {

    PeripheralConfiguration findDefaultConfiguration();

    PeripheralConfiguration findById(final long id);

    PeripheralConfiguration findByIdBO(long id);

    PeripheralConfigWithExternalExecutables findConfig(final long id);
}
