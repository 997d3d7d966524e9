/*
 * Builds the MyBatis setup for the export data access objects. A session factory named
 * asyncSqlSessionFactoryBean runs over the data source named miscDataSource, and @MapperScan binds
 * the mapper interfaces in the dao package to that factory. miscDataSource is defined here only
 * when no bean of that name exists. In that case it reuses oscDataSourceWrite if present, or
 * otherwise builds a pooled data source from properties.
 */
package com.calvatro.sc.export.config;

import com.calvatro.architecture.trace.mybatis.interceptor.MybatisTraceSelectInterceptor;
import com.calvatro.architecture.trace.mybatis.interceptor.MybatisTraceUpdateInterceptor;
import com.calvatro.swift.occ.client.spring.boot.annotation.EnableOccClient;

import java.io.IOException;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.type.JdbcType;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.mybatis.spring.mapper.MapperFactoryBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

@Configuration
@EnableOccClient(globalPropFiles = "common/common/misc.jdbc.write.properties")
@MapperScan(sqlSessionFactoryRef = "asyncSqlSessionFactoryBean", basePackages = { "com/calvatro/sc/export/dao"},factoryBean = MapperFactoryBean.class )
public class MybatisConfig {

	// The bean name must match the sqlSessionFactoryRef in @MapperScan, or the scanned mappers
	// will not find this factory.
	@Bean(name = "asyncSqlSessionFactoryBean")
	public SqlSessionFactoryBean asyncSqlSessionFactoryBean(@Qualifier("miscDataSource") DataSource miscDataSource)
			throws IOException {
		ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();

		SqlSessionFactoryBean factoryBean = new SqlSessionFactoryBean();

		factoryBean.setDataSource(miscDataSource);

		// The XML mapper files matched by this pattern supply the SQL statements for the scanned
		// mapper interfaces.
		Resource[] asyncMapperLocations = resolver.getResources("/async/mybatis/*.xml");

		factoryBean.setMapperLocations(asyncMapperLocations);

		org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
		// Null parameters are bound with JDBC type NULL instead of the MyBatis default OTHER,
		// which some drivers reject.
		configuration.setJdbcTypeForNull(JdbcType.NULL);
		// Column names map to camel-case properties, e.g. company_id fills companyId without an
		// explicit result map.
		configuration.setMapUnderscoreToCamelCase(true);
		factoryBean.setConfiguration(configuration);

		// Both trace interceptors are registered as plugins on every session this factory opens.
		factoryBean.setPlugins(new Interceptor[]{
				new MybatisTraceSelectInterceptor(),
				new MybatisTraceUpdateInterceptor()
		});

		return factoryBean;
	}

	// Spring binds osc.jdbc.write.* properties onto whichever object this method returns, ignoring
	// fields that fail to convert. destroyMethod close makes the context close that data source at
	// shutdown.
	@ConfigurationProperties(prefix = "osc.jdbc.write", ignoreInvalidFields = true)
	@ConditionalOnMissingBean(name = "miscDataSource")
	@Bean(destroyMethod = "close")
	public DataSource miscDataSource(@Qualifier("oscDataSourceWrite") @Autowired(required = false) DataSource oscDataSourceWrite) {
		// An existing oscDataSourceWrite bean is returned as is; because required is false, a
		// missing bean arrives here as null.
		if (oscDataSourceWrite != null){
			return oscDataSourceWrite;
		}
		// The new BasicDataSource has no URL or credentials of its own; it gets them only from the
		// bound properties.
		return DataSourceBuilder.create().type(BasicDataSource.class).build();
	}
}
