// Goods with a price
SELECT
	Goods.Description AS Description,
	Goods.Price AS ProductPrice,
	"Product name" AS Caption,
	"  " AS Пусто,
	"123" AS Число,
	&Period AS Period,
	CASE WHEN Goods.Price = 0 THEN "Price is not set" ELSE Goods.Article END AS Details
FROM
	Catalog.Goods AS Goods
		LEFT JOIN Document.Order AS Order
		ON Order.Product = Goods.Ref
// %служебный комментарий
WHERE
	Goods.Kind = VALUE(Enum.ProductKinds.Service)
	AND Goods.Ref <> VALUE(Catalog.Goods.EmptyRef)
ORDER BY
	ProductPrice DESC
TOTALS
	SUM(ProductPrice)
BY
	Description AS Total
