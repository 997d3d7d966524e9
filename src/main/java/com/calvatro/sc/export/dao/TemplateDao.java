package com.calvatro.sc.export.dao;

import com.calvatro.sc.export.model.ExportTemplate;

import java.util.List;

/**
 * Both lookups return a list, so callers must handle an empty list when no template matches.
 */
public interface TemplateDao  {
	
	/**
	 * 获取模版详情
	 * @param e
	 * @return
	 */
	List<ExportTemplate> getTemplateDetails(ExportTemplate e);
	/**
	 * 根据模板号获取模板
	 * @param e
	 * @return
	 */
	List<ExportTemplate> getTemplateDetailsByCode(ExportTemplate e);
}
