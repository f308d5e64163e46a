CREATE TABLE IF NOT EXISTS test_bill (
    id BIGINT PRIMARY KEY,
    name VARCHAR(64),
    createUserCode VARCHAR(64),
    updateUserCode VARCHAR(64),
    dr INT
);

CREATE TABLE IF NOT EXISTS test_bill_item (
    id BIGINT PRIMARY KEY,
    billId BIGINT,
    name VARCHAR(64),
    createUserCode VARCHAR(64),
    updateUserCode VARCHAR(64),
    dr INT
);
