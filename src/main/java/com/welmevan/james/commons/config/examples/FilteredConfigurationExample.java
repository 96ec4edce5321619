/*
 * Builds a two-entry in-memory configuration and a filtered view over it whose condition matches
 * keys starting with "a.". It then looks up the same three keys through both, to show which
 * lookups fall back to their defaults.
 */
package com.welmevan.james.commons.config.examples;

import com.welmevan.james.commons.config.impl.FilteredConfiguration;
import com.welmevan.james.commons.config.impl.InMemoryConfiguration;
import com.welmevan.james.commons.config.impl.SimpleConfigurationFilter;
import com.welmevan.james.commons.config.intf.IConfiguration;
import com.welmevan.james.commons.config.intf.IConfigurationFilter;

public class FilteredConfigurationExample {
	public static void main(String[] args) {
		String props[] = new String[2];
		props[0] = "a.1=xxx";
		props[1] = "b.1=zzz";
		IConfiguration cfg = new InMemoryConfiguration(props);
		IConfigurationFilter f = new SimpleConfigurationFilter("a.",
				SimpleConfigurationFilter.Condition.STARTS_WITH);
		IConfiguration fcfg = new FilteredConfiguration(cfg, f);

		System.out.println(cfg.getValues().getStringValue("a.1", "default-a.1"));
		// a.2 is never defined, so this lookup and the filtered lookup of it both return the given
		// default.
		System.out.println(cfg.getValues().getStringValue("a.2", "default-a.2"));
		System.out.println(cfg.getValues().getStringValue("b.1", "default-b.1"));
		System.out.println(fcfg.getValues().getStringValue("a.1", "default-a.1"));
		System.out.println(fcfg.getValues().getStringValue("a.2", "default-a.2"));
		// b.1 exists in the base configuration but fails the "a." prefix condition.
		System.out.println(fcfg.getValues().getStringValue("b.1", "default-b.1"));

	}
}
