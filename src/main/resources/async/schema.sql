-- 异步导出框架的表（MariaDB）

CREATE TABLE IF NOT EXISTS async_task (
    id                BIGINT      NOT NULL AUTO_INCREMENT,
    task_type         VARCHAR(64),
    async_status      INT         NOT NULL DEFAULT 0,  -- 0 未完成, 1 已生成文件, 2 失败
    -- StandardTemplate.serialize 的结果: ISO-8859-1 字符串, 含 U+0000 到 U+00FF
    serializable_text LONGTEXT    CHARACTER SET utf8mb4 COLLATE utf8mb4_bin,
    create_userid     BIGINT,
    company_id        BIGINT,
    down_path         VARCHAR(1024),
    records           INT,
    create_file_time  DATETIME,
    create_event_time DATETIME,
    status            INT         NOT NULL DEFAULT 1,  -- 0 已删除
    PRIMARY KEY (id),
    KEY idx_async_task_user (create_userid, company_id, task_type, async_status)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS export_template (
    id            BIGINT       NOT NULL AUTO_INCREMENT,
    template_code VARCHAR(64)  NOT NULL,
    bean_name     VARCHAR(128) NOT NULL,
    function_name VARCHAR(128) NOT NULL,
    param_name    VARCHAR(255) NOT NULL,
    company_id    BIGINT       NOT NULL,
    sheet_name    VARCHAR(64),
    task_type     VARCHAR(64),
    page_size     INT          NOT NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_export_template_code (template_code)
) DEFAULT CHARSET = utf8mb4;

-- 模板的字段, 每个字段一行, 按 sort_no 排列
CREATE TABLE IF NOT EXISTS export_template_field (
    id           BIGINT       NOT NULL AUTO_INCREMENT,
    template_id  BIGINT       NOT NULL,
    sort_no      INT          NOT NULL,
    field        VARCHAR(128) NOT NULL DEFAULT '',
    display_name VARCHAR(128) NOT NULL DEFAULT '',
    PRIMARY KEY (id),
    KEY idx_export_template_field (template_id, sort_no)
) DEFAULT CHARSET = utf8mb4;
